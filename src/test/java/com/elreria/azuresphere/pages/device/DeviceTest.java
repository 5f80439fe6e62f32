/*
 * Covers the device screens: adding a dive computer found over Bluetooth LE, making another device
 * the default, deleting, the detail view and renaming. Devices are inserted straight through the
 * DeviceDao, and rows are found on screen by their "SSID: " text, then climbed to their
 * swipe_content view to tap the row or one of its buttons. diveComputerInReach grants location,
 * turns on the Bluetooth LE feature and attaches an advertising DiveComputer for the add screen to
 * find.
 */
package com.elreria.azuresphere.pages.device;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.R;
import com.elreria.azuresphere.host.DiveComputer;
import com.elreria.azuresphere.models.DeviceDao;
import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.pages.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.Date;
import java.util.List;

import static com.elreria.azuresphere.TestHelper.start;
import static com.elreria.azuresphere.TestHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private static DeviceDao dao() {
        return AzureSphereApplication.getSession().getDeviceDao();
    }

    private static Device save(String ssid, boolean isDefault) {
        Device device = new Device();
        device.setSsid(ssid);
        // The SSID doubles as serial number, and the type follows its prefix: "AD1A0001" gives
        // "D1", "DB1A0042" gives "db1"; every saved device is version "105".
        device.setSerialNumber(ssid);
        device.setType(ssid.startsWith("AD1") ? "D1" : "db1");
        device.setVersion("105");
        device.setDefaultDevice(isDefault);
        device.setTimeCreate(new Date());
        dao().insert(device);
        return device;
    }

    /** The shown view whose text is the given one, or null. */
    private static View find(View view, String text) {
        // Depth-first in child order, so the first matching TextView wins; contentEquals compares
        // against the CharSequence without building a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown row of the device with this SSID, or null. */
    private static View row(Activity activity, String ssid) {
        // Idling first lets pending list updates reach the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return find(activity.getWindow().getDecorView(), "SSID: " + ssid);
    }

    /** Taps the row of the device with this SSID, or the row's button with the given id. */
    private static void tapRow(Activity activity, String ssid, int buttonId) {
        View row = row(activity, ssid);
        while (row.getId() != R.id.swipe_content) row = (View) row.getParent();
        (buttonId == 0 ? row : ((View) row.getParent()).findViewById(buttonId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Location granted, Bluetooth LE present, and the dive computer AD1A0001 advertising. */
    private static void diveComputerInReach() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // attach comes before advertise, so the add screen's scan sees a device it can reach.
        new DiveComputer("AD1A0001", "00:11:22:33:44:66").attach().advertise();
    }

    private static ActivityController<DeviceListActivity> openList() {
        return Robolectric.buildActivity(DeviceListActivity.class).setup();
    }

    @Test
    public void addDiveComputer() {
        diveComputerInReach();
        // A default device already exists, to check that adding another takes the default from it.
        save("DB1A0042", true);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.menuDevices);
        // The main activity is paused and stopped as it would be under the device list.
        main.pause().stop();
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        list.get().findViewById(R.id.btnAddDevice).performClick();
        // The list stays paused while the add screen is on top and is resumed later to show the
        // new device.
        list.pause();
        DeviceAddActivity add = start(DeviceAddActivity.class, shadowOf(list.get()).getNextStartedActivity());
        // Tapping the found row adds the device and closes the add screen.
        tapRow(add, "AD1A0001", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.isFinishing());

        Device added = dao().queryBuilder().where(DeviceDao.Properties.Ssid.eq("AD1A0001")).unique();
        assertTrue(added.getDefaultDevice());
        // The expected version differs from save's "105", so it has to come from the device
        // reached over Bluetooth.
        assertEquals("261", added.getVersion());
        // The older device is no longer the default.
        assertFalse(dao().queryBuilder().where(DeviceDao.Properties.Ssid.eq("DB1A0042")).unique().getDefaultDevice());
        list.resume();
        assertNotNull(row(list.get(), "AD1A0001"));
    }

    @Test
    public void addScreenWaitsForBluetooth() {
        diveComputerInReach();
        // Bluetooth off: the screen asks to turn it on and scans once it is on
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // With scanning off as well, the screen cannot scan until Bluetooth is turned on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBleScanAlwaysAvailable(false);
        ActivityController<DeviceAddActivity> add = Robolectric.buildActivity(DeviceAddActivity.class).setup();
        // The screen asks to turn Bluetooth on through an activity started for a result.
        Intent enable = shadowOf(add.get()).getNextStartedActivityForResult().intent;
        add.pause();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Answering RESULT_OK with Bluetooth now on lets the screen scan once it resumes.
        shadowOf(add.get()).receiveResult(enable, Activity.RESULT_OK, null);
        add.resume();
        assertNotNull(row(add.get(), "AD1A0001"));
        add.pause().stop().destroy();

        // No Bluetooth at all: the screen closes
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // Without Bluetooth the add screen finishes within setup.
        assertTrue(Robolectric.buildActivity(DeviceAddActivity.class).setup().get().isFinishing());
    }

    @Test
    public void makeAnotherDeviceDefault() {
        save("AD1A0001", true);
        Device other = save("DB1A0042", false);
        DeviceListActivity list = openList().get();
        tapRow(list, "DB1A0042", R.id.btnActivate);
        List<Device> defaults = dao().queryBuilder().where(DeviceDao.Properties.DefaultDevice.eq(true)).list();
        // Exactly one device is the default afterwards, and it is the other one.
        assertEquals(1, defaults.size());
        assertEquals(other.getId(), defaults.get(0).getId());
    }

    @Test
    public void deleteDevice() {
        save("AD1A0001", true);
        save("DB1A0042", false);
        DeviceListActivity list = openList().get();
        tapRow(list, "AD1A0001", R.id.btnDelete);
        // Deleting one of two leaves one, and its row is gone from the list.
        assertEquals(1, dao().count());
        assertNull(row(list, "AD1A0001"));
    }

    @Test
    public void openDetail() {
        save("AD1A0001", true);
        DeviceListActivity list = openList().get();
        tapRow(list, "AD1A0001", 0);
        DeviceDetailActivity detail = start(DeviceDetailActivity.class, shadowOf(list).getNextStartedActivity());
        // Type "D1" from save shows as this model with the d1 icon, version "105" is padded to
        // four digits as "0105", and the serial is shown in two halves of four.
        assertEquals("Diving Logger", text(detail, R.id.lblModel));
        assertEquals("0105", text(detail, R.id.lblVersion));
        assertEquals("AD1A", text(detail, R.id.lblSN1));
        assertEquals("0001", text(detail, R.id.lblSN2));
        assertEquals(R.drawable.d1, shadowOf(((android.widget.ImageView) detail.findViewById(R.id.iconDevice)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void renameDevice() {
        Device device = save("DB1A0042", false);
        Intent intent = new Intent().putExtra("DEVICE", device.getId());
        ActivityController<DeviceDetailActivity> detail = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup();
        // Tapping the name row starts the naming screen.
        detail.get().findViewById(R.id.containerDeviceName).performClick();
        DeviceNameSettingActivity naming = start(DeviceNameSettingActivity.class, shadowOf(detail.get()).getNextStartedActivity());
        ((EditText) naming.findViewById(R.id.txtName)).setText("Reef");
        naming.findViewById(R.id.btnSave).performClick();
        assertTrue(naming.isFinishing());
        // Pausing and resuming makes the detail screen show the saved name.
        detail.pause().resume();
        assertEquals("Reef", text(detail.get(), R.id.txtDeviceName));

        // An empty name is not saved
        detail.get().findViewById(R.id.containerDeviceName).performClick();
        naming = start(DeviceNameSettingActivity.class, shadowOf(detail.get()).getNextStartedActivity());
        ((EditText) naming.findViewById(R.id.txtName)).setText("");
        naming.findViewById(R.id.btnSave).performClick();
        // The empty name is refused, so the stored name stays the one saved before.
        assertEquals("Reef", dao().load(device.getId()).getDeviceName());
    }
}
