/*
 * Robolectric tests of the pull-to-refresh log sync on the main screen's dive list. Most tests
 * attach a simulated dive computer loaded from the stub dives file and save a default device
 * before start() builds MainActivity; start() also records every text the refresh header's status
 * label takes. pull() drives the refresh with synthetic touches. The tests then poll with
 * waitUntil or advance the main looper until refreshEnded() holds, and check the listed rows, the
 * stored logs, the header's texts and whether the GATT link was closed.
 */
package com.elreria.azuresphere.pages.diving;

import static com.elreria.azuresphere.TestHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothStatusCodes;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elreria.azrecyclerview.recyclerview.LRecyclerView;
import com.elreria.azrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.elreria.azrecyclerview.view.ArrowRefreshHeader;
import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.R;
import com.elreria.azuresphere.bluetooth.core.BluetoothGattSingleton;
import com.elreria.azuresphere.host.DiveComputer;
import com.elreria.azuresphere.models.DiveLogDao;
import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.models.entity.DiveLog;
import com.elreria.azuresphere.models.entity.LogBrief;
import com.elreria.azuresphere.pages.MainActivity;
import com.elreria.azuresphere.pages.diving.adapter.DivingListSwipeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DivingListSyncTest {
    /**
     * Address given both to the simulated dive computer and to the saved default device, so the
     * device the app looks for is the one the stub answers as.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private LRecyclerView list;
    /**
     * Every status text the refresh header shows, in order, filled by the watcher added in
     * start(); it is cleared between pulls so a later wait sees only the new texts.
     */
    private final List<String> statusTexts = new ArrayList<>();

    /**
     * Stores one device flagged as default in the app's session; the tests that expect a sync call
     * it before pulling.
     */
    private static void saveDefaultDevice(String address) {
        Device device = new Device();
        device.setSsid("DB1A0042");
        device.setSerialNumber("DB1A0042");
        device.setPhAddress(address);
        device.setDefaultDevice(true);
        AzureSphereApplication.getSession().getDeviceDao().insert(device);
    }

    private void start() {
        // setup() takes the activity through create, start and resume, so the list view exists
        // before it is looked up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = (LRecyclerView) activity.findViewById(R.id.divingListView);
        ((TextView) list.getHeader().findViewById(R.id.refresh_header_status)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            // afterTextChanged runs once per change, so a text shown twice is recorded twice; only
            // this callback records.
            public void afterTextChanged(Editable s) {
                statusTexts.add(s.toString());
            }
        });
    }

    /** Pulls the list down from its top and lets go, with nothing run between (the sync starts on release). */
    private void pull() {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 100, moves to 300 and then 700, a 600 px drag, and lifts
        // there; every event shares downTime t so the list sees one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 700, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    private boolean touchable() {
        // The screen counts as blocked while the window carries FLAG_NOT_TOUCHABLE; the tests see
        // it set right after a pull and cleared when the refresh is over.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
    }

    private boolean refreshEnded() {
        // Requires both touch restored and the header back to normal, so a wait on it does not
        // stop while either one still shows the refresh.
        return touchable() && list.getHeader().getState() == ArrowRefreshHeader.STATE_NORMAL;
    }

    private int logsListed() {
        int n = 0;
        // Counts only LogBrief entries of the inner adapter's data; rows of any other type do not
        // count.
        for (Object row : ((DivingListSwipeAdapter) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter()).getDataList()) {
            if (row instanceof LogBrief) n++;
        }
        return n;
    }

    @Test
    public void pullSyncsNewLogsIntoTheListAndASecondPullFetchesNothing() throws Exception {
        DiveComputer.load("DB1A0042", ADDRESS, new File("stubs/host/dives.txt")).attach();
        saveDefaultDevice(ADDRESS);
        start();
        assertEquals(0, logsListed());

        pull();
        // Touch is already blocked when pull() returns, so the sync has begun on ACTION_UP without
        // any looper run.
        assertFalse(touchable());
        waitUntil(() -> logsListed() == 3 && refreshEnded(), 30);
        assertTrue(statusTexts.toString(), statusTexts.contains("Syncing logs 3/3"));
        // A full bar means progress reached 100 with the last log, as in the 3/3 status.
        assertEquals(100, ((ProgressBar) list.getHeader().findViewById(R.id.refresh_header_progress)).getProgress());
        assertEquals(3, AzureSphereApplication.getSession().getDiveLogDao().count());
        // The log with sequence 256 is looked up by that number and its depth and duration
        // checked, so a sequence above 255 must be stored as 256.
        DiveLog above255 = AzureSphereApplication.getSession().getDiveLogDao().queryBuilder()
                .where(DiveLogDao.Properties.LogSequence.eq(256)).unique();
        assertEquals(24.2f, above255.getMaxDepth(), 0.01f);
        assertEquals(48f, above255.getDuration(), 0.01f);

        // Cleared so the next wait matches only texts from the second pull.
        statusTexts.clear();
        pull();
        waitUntil(() -> statusTexts.contains("No more logs") && refreshEnded(), 20);
        // A pull that finds no new logs still closes the GATT connection when it ends.
        assertTrue(shadowOf(BluetoothGattSingleton.getGatt()).isClosed());
        assertEquals(3, logsListed());
        assertEquals(3, AzureSphereApplication.getSession().getDiveLogDao().count());
    }

    @Test
    public void aDeviceThatGivesNoTagEndsTheRefreshAndTheLink() throws Exception {
        DiveComputer.load("DB1A0042", ADDRESS, new File("stubs/host/dives.txt")).attach();
        saveDefaultDevice(ADDRESS);
        start();
        pull();
        // the device hears none of the app's commands, so no reply brings a tag
        shadowOf(BluetoothGattSingleton.getGatt()).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN);
        waitUntil(this::refreshEnded, 20);
        // Even with every write failing, the refresh ends and the link is closed.
        assertTrue(shadowOf(BluetoothGattSingleton.getGatt()).isClosed());
    }

    @Test
    public void recreatedWhileTheRefreshWaitsToEndTheScreenGoesOn() throws Exception {
        start();
        pull(); // no device: the refresh ends after 3 s
        // recreate destroys the activity that started the refresh; the end of that refresh must
        // still restore touch on the new window.
        activity = controller.recreate().get();
        // Four seconds of looper time passes the three after which a refresh without a device
        // ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(touchable());
    }

    @Test
    public void recreatedDuringASyncTheSyncRunsOutUnharmed() throws Exception {
        DiveComputer.load("DB1A0042", ADDRESS, new File("stubs/host/dives.txt")).attach();
        saveDefaultDevice(ADDRESS);
        start();
        List<Throwable> crashes = new ArrayList<>(); // on the app's other threads
        // Exceptions thrown on background threads would not fail the test by themselves, so the
        // handler collects them for the assertion below.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        pull();
        waitUntil(() -> statusTexts.contains("Syncing logs 1/3"), 30);
        // Recreating at 1 of 3 leaves the sync running while the activity that started it is gone.
        activity = controller.recreate().get();
        waitUntil(() -> AzureSphereApplication.getSession().getDiveLogDao().count() == 3, 30);
        // Three seconds of looper time and a 500 ms sleep give delayed main-thread work and
        // background threads time to finish before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(500);
        // Reset so later tests do not feed this list.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals("[]", crashes.toString());
        assertTrue(touchable());
    }

    @Test
    public void withoutDeviceOrOutOfReachTheRefreshEndsAndTouchComesBack() throws Exception {
        start();
        pull();
        // Without a saved device the header switches to the not-found state at once, during the
        // release.
        assertEquals(ArrowRefreshHeader.STATE_DEVICE_NOT_FOUND, list.getHeader().getState());
        assertTrue(statusTexts.contains("No dive computer found"));
        waitUntil(this::refreshEnded, 4);

        saveDefaultDevice(ADDRESS); // nothing answers there
        pull();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(touchable());
        // After 5 s of looper time touch is still blocked, so a saved device that never answers
        // holds the refresh longer than the no-device case; the wait of 7 then sees it end.
        waitUntil(this::refreshEnded, 7);
    }
}
