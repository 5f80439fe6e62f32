/*
 * Robolectric tests of the function test screen, which runs device commands from labelled buttons
 * and prints each result to a console view. The first test attaches the simulated dive computer,
 * saves it as the default device, and presses labels in order through press(), checking the
 * console after each. The second stores a log, opens the screen from the main menu and waits for
 * the main list to go empty after the screen's log clear.
 */
package com.elreria.azuresphere.pages.testing;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.R;
import com.elreria.azuresphere.TestHelper;
import com.elreria.azuresphere.host.DiveComputer;
import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.pages.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Date;

import static com.elreria.azuresphere.TestHelper.start;
import static com.elreria.azuresphere.TestHelper.text;
import static com.elreria.azuresphere.TestHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FunctionTestActivityTest {
    private FunctionTestActivity activity;

    /**
     * Clicks each button in every row whose text equals label, then idles the main looper and
     * returns the console text; a label that matches nothing clicks nothing and returns the
     * console as it stands.
     */
    private String press(String label) {
        ViewGroup container = activity.findViewById(R.id.commandContainer);
        for (int r = 0; r < container.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) container.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                // Every child of a row is cast to Button, so the container may hold only rows of
                // buttons.
                Button button = (Button) row.getChildAt(i);
                if (label.equals(button.getText().toString())) {
                    button.performClick();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return text(activity, R.id.txtConsole);
    }

    @Test
    public void runsEachCommandAgainstTheDevice() throws Exception {
        DiveComputer dc = DiveComputer.load("AZ-1", "00:11:22:33:44:55", new File("stubs/host/dives.txt")).attach();
        Device device = new Device();
        device.setPhAddress(dc.address);
        device.setDefaultDevice(true);
        AzureSphereApplication.getSession().getDeviceDao().insert(device);
        activity = Robolectric.buildActivity(FunctionTestActivity.class).setup().get();

        // The first press connects; the commands after it run over that link.
        assertTrue(press("测试起").startsWith("#已连接"));
        assertTrue(press("获取时间").matches("#\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("#设置时间完成", press("设置时间"));
        assertEquals("#版本：261", press("固件版本号"));
        assertEquals("#电池: 33/30", press("获取电池信息"));
        assertEquals("#水面1013/压强1013", press("获取压力读数"));
        assertEquals("#压强校正：100", press("压力校准"));
        assertEquals("#MaxLog: 256, 3", press("最大日志序号"));
        press("清除设备日志");
        // After the device log clear the second figure drops from 3 to 0 while the first stays
        // 256.
        assertEquals("#MaxLog: 256, 0", press("最大日志序号"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the connect's discovery hears the device
        assertEquals("#RSSI: -60", press("RSSI"));
    }

    @Test
    public void clearingTheLogsEmptiesTheLogList() throws Exception {
        // One stored log makes the list non-empty, so the empty view starts hidden.
        TestHelper.storeLog(new Date(1500000000000L));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View emptyView = main.findViewById(R.id.empty_view);
        assertEquals(View.GONE, emptyView.getVisibility());

        shadowOf(main).clickMenuItem(R.id.menuFunctionTest);
        activity = start(FunctionTestActivity.class, shadowOf(main).getNextStartedActivity());
        press("清除日志");
        // The list changes only after the press returns, so the test polls for the empty view.
        waitUntil(() -> emptyView.getVisibility() == View.VISIBLE, 20);
    }
}
