/*
 * Drives the firmware update from the device detail screen: the version check against the
 * VendorServer, the download, the upgrade screen and the failure paths. Each test inserts a "db1"
 * device at version 261 whose Bluetooth address matches a DiveComputer attached at ADDRESS, so the
 * server's 0262 image counts as newer. One test puts the image in the app's files first, one
 * raises the device to 262, and two point the http.proxyPort property at a local socket that is
 * closed or never answers.
 */
package com.elreria.azuresphere.pages.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.R;
import com.elreria.azuresphere.host.DiveComputer;
import com.elreria.azuresphere.host.DownloadHost;
import com.elreria.azuresphere.host.VendorServer;
import com.elreria.azuresphere.models.entity.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static com.elreria.azuresphere.TestHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DeviceDetailActivity's update button against the firmware server and the dive computer stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    /**
     * Shared by the attached DiveComputer and the saved device's address, so the detail screen
     * connects to that dive computer.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    private VendorServer server;
    private Device device;

    @Before
    public void setUp() throws Exception {
        server = new VendorServer().start(); // holds firmware/DB1/DB1_0262.img
        // Bluetooth starts on; the first test turns it off later to check the enable request.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new DiveComputer("DB1A0042", ADDRESS).attach(); // runs version 0261
        device = new Device();
        device.setType("db1");
        device.setVersion("261");
        device.setSerialNumber("DB1A0042");
        device.setPhAddress(ADDRESS);
        AzureSphereApplication.getSession().getDeviceDao().insert(device);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<DeviceDetailActivity> openDetailAndPressUpdate() {
        ActivityController<DeviceDetailActivity> detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent().putExtra("DEVICE", device.getId())).setup();
        // Idling lets the version check's posted results land before the caller looks for a toast
        // or a started activity.
        detail.get().findViewById(R.id.btnUpdateFirmware).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    @Test
    public void newerFirmwareIsDownloadedAndSentToTheDevice() {
        ActivityController<DeviceDetailActivity> detail = openDetailAndPressUpdate();
        // DownloadHost.run is called so the download finishes before the upgrade screen's intent
        // is expected.
        DownloadHost.run(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        Intent upgrade = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals("DB1_0262.img", upgrade.getStringExtra("FIRMWARE_FILENAME"));

        ActivityController<SuotaUpgradeActivity> suota = Robolectric.buildActivity(SuotaUpgradeActivity.class, upgrade).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SuotaUpgradeActivity screen = suota.get();
        // The upgrade must run to its end: the prompt says the firmware is updated and progress
        // reads 100%.
        assertEquals(screen.getString(R.string.firmwareUpdated), text(screen, R.id.txtFirmwareUpgradePrompt));
        assertEquals("100%", text(screen, R.id.txtFirmwareUpdateProgressPercentage));
        screen.findViewById(R.id.btnUpdateFinished).performClick();
        suota.pause().stop().destroy();

        // Pressing update again connects to the restarted device, which reports the new version;
        // meanwhile Bluetooth was turned off, so the screen asks to turn it on first.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        detail.get().findViewById(R.id.btnUpdateFirmware).performClick();
        suota = Robolectric.buildActivity(SuotaUpgradeActivity.class, shadowOf(detail.get()).getNextStartedActivity()).setup();
        // The upgrade screen first asks to turn Bluetooth on.
        Intent enable = shadowOf(suota.get()).getNextStartedActivityForResult().intent;
        suota.pause();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // RESULT_OK with Bluetooth on lets the screen connect on resume; the device now reports
        // 262, so the screen finishes with the already-latest toast.
        shadowOf(suota.get()).receiveResult(enable, Activity.RESULT_OK, null);
        suota.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(suota.get().isFinishing());
        assertEquals(detail.get().getString(R.string.alreadyLatestFirmware), ShadowToast.getTextOfLatestToast());
        detail.pause().resume();
        // Resuming the detail screen shows the new version padded to four digits.
        assertEquals("0262", text(detail.get(), R.id.lblVersion));
    }

    @Test
    public void firmwareAlreadyDownloadedGoesStraightToTheUpgrade() throws Exception {
        // The image is copied into the app's external files under "azuresphere", so the update
        // starts at once without DownloadHost.
        Files.copy(Paths.get("stubs/host/vendor/static.vendor.example/firmware/DB1/DB1_0262.img"),
                new File(RuntimeEnvironment.getApplication().getExternalFilesDir("azuresphere"), "DB1_0262.img").toPath());
        Intent upgrade = shadowOf(openDetailAndPressUpdate().get()).getNextStartedActivity();
        assertEquals("DB1_0262.img", upgrade.getStringExtra("FIRMWARE_FILENAME"));
        // VERSION carries the new version as an int, 262.
        assertEquals(262, upgrade.getIntExtra("VERSION", 0));
    }

    @Test
    public void noNewerFirmwareSaysItIsTheLatest() {
        // The device is raised to 262, so nothing on the server is newer.
        device.setVersion("262");
        AzureSphereApplication.getSession().getDeviceDao().update(device);
        ActivityController<DeviceDetailActivity> detail = openDetailAndPressUpdate();
        assertEquals(detail.get().getString(R.string.alreadyLatestFirmware), ShadowToast.getTextOfLatestToast());
        // No upgrade screen starts when the device is current.
        assertNull(shadowOf(detail.get()).getNextStartedActivity());
    }

    @Test
    public void unreachableServerSaysTheCheckFailed() throws Exception {
        // Port 0 takes a free port and the try block closes it at once, leaving a port nothing
        // listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        ActivityController<DeviceDetailActivity> detail = openDetailAndPressUpdate();
        assertEquals(detail.get().getString(R.string.failToDownloadFirmware), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail.get()).getNextStartedActivity());
    }

    @Test
    public void silentServerSaysTheCheckFailed() throws Exception {
        ServerSocket silent = new ServerSocket(0); // takes the request and answers nothing until it closes, 20 s on
        ScheduledExecutorService closer = Executors.newSingleThreadScheduledExecutor();
        closer.schedule(() -> { silent.close(); return null; }, 20, TimeUnit.SECONDS);
        // shutdown takes no new tasks, but the delayed close still runs at 20 s and the thread
        // then ends.
        closer.shutdown();
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        long start = System.nanoTime();
        ActivityController<DeviceDetailActivity> detail = openDetailAndPressUpdate();
        // The check must give up within 15 s, before the socket closes at 20 s, so a timeout ended
        // it and not the close.
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(15));
        assertEquals(detail.get().getString(R.string.failToDownloadFirmware), ShadowToast.getTextOfLatestToast());
    }
}
