/*
 * Scans for Bluetooth LE devices that advertise the data service UUID and lists them. When one is
 * chosen, it connects, reads the device's system info and version, and stores the device as the
 * sole default in the local greenDAO database, then closes. onCreate sets the permission flags,
 * calls initialize (which picks the scanner API and may ask to turn Bluetooth on), then starts a
 * scan that stops itself after 20 s. Scan results flow through mLeScanCallback on the UI thread
 * into scannedDevices and then to the list adapter. connectDevice stops the scan and connects
 * through CommandManager. mBluetoothReceiver then reacts to connection broadcasts by discovering
 * services and calling setSystemInfo, which registers the device and finishes.
 */
package com.elreria.azuresphere.pages.device;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.elreria.azrecyclerview.recyclerview.LRecyclerView;
import com.elreria.azrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.elreria.azuresphere.R;
import com.elreria.azuresphere.bluetooth.core.BluetoothGattSingleton;
import com.elreria.azuresphere.bluetooth.core.CommandManager;
import com.elreria.azuresphere.bluetooth.data.Statics;
import com.elreria.azuresphere.bluetooth.data.Uuid;
import com.elreria.azuresphere.controls.recyclerView.utils.AppToast;
import com.elreria.azuresphere.models.DeviceDao;
import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.pages.common.BaseActivity;
import com.elreria.azuresphere.pages.device.adapter.DeviceAddSwipeMenuAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.greendao.query.QueryBuilder;

public class DeviceAddActivity extends BaseActivity {
    public static final String TAG = "DeviceAddActivity";

    /**
     * Request code passed to startActivityForResult in initialize and matched in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Request code used by checkPermissions and checked in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST = 0;
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    private static final int PERMISSION_REQUEST_EXTERNAL_STORAGE = 112;
    /**
     * Set to the newest activity in onCreate and returned by getInstance. The scan callback reads
     * scannedDevices through it, and registerDevice reaches the DAO session through it. onDestroy
     * does not clear it.
     */
    public static DeviceAddActivity instance;
    private SoundPool  soundPool;
    /**
     * Set while a permission dialog is open, so checkPermissions returns false instead of asking
     * again. Only a non-empty permission result clears it.
     */
    private boolean permissionRequestPending;
    /**
     * Caches a full grant so later checkPermissions calls return true at once. It starts true
     * below API 23.
     */
    private boolean permissionsOK;
    /**
     * The flag startDeviceScan checks first. It is refreshed from each permission result.
     */
    private boolean locationPermission;
    /**
     * Makes stopDeviceScan act only once per started scan. Later calls skip the scanner and the
     * timer.
     */
    private boolean isScanning = false;
    private Handler handler;
    private Runnable scanTimer;
    private boolean displayedLocationServicesInfo;
    private BluetoothAdapter mBluetoothAdapter;
    private CommandManager mBluetoothManager;
    private AZScannerView mScannerView;
    /**
     * Keyed by advertised device name, so two devices with the same name show as one entry.
     * Insertion order is kept, so the list shows devices in the order they were found.
     */
    private LinkedHashMap<String,Device> scannedDevices;
    private LRecyclerView mRecyclerView = null;
    private DeviceAddSwipeMenuAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Recorded by connectDevice and read by setSystemInfo to pick the device type and the key to
     * register under.
     */
    private String selectedDeviceSSID = null;

    /**
     * Hides the difference between BluetoothAdapter.startLeScan (before API 21) and
     * BluetoothLeScanner (API 21 and up).
     */
    private interface ScannerApi {
        void startScanning();
        void stopScanning();
    }
    private ScannerApi scannerApi;

    /**
     * Single entry point for scan results from both scanner APIs; scannerApi21 forwards its
     * ScanResults here. The work is posted to the UI thread because scannedDevices and the adapter
     * are touched only there.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Update device list if the advertisement data contains the data service UUID

                    for(UUID uuid : Uuid.parseFromAdvertisementData(scanRecord)) {
                        if (uuid.equals(Statics.BLE_UUID_DATA_SERVICE) && !scannedDevices.containsKey(device.getName())) {
                            Log.d(TAG, "Found device: " + device.getAddress() + " / " + device.getName() + "/ RSSI: " + rssi);
                            Device deviceFound = new Device();
                            deviceFound.setSsid(device.getName());
                            deviceFound.setPhAddress(device.getAddress());
                            // Type shown in the list only. registerDevice later stores a type
                            // derived from the SSID prefix.
                            deviceFound.setType("d1");

                            scannedDevices.put(device.getName(), deviceFound);

                            // The whole list is rebuilt from the map on each new find and handed
                            // to the adapter, so the adapter never holds a partial list.
                            List deviceList = new ArrayList<Device>();
                            for (String key : getInstance().scannedDevices.keySet()) {
                                deviceList.add(getInstance().scannedDevices.get(key));
                            }

                            mDataAdapter.setDataList(deviceList);
                            mRecyclerView.refresh();
                            // Skips the "Bypass" log for the UUID that matched.
                            continue;
                        }
                        Log.i(TAG, "Bypass device: " + device.getName());
                    }
                }
            });
        }
    };

    private ScannerApi scannerApi19 = new ScannerApi() {
        @Override
        public void startScanning() {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }

        @Override
        public void stopScanning() {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    };

    private ScannerApi scannerApi21 = new ScannerApi() {
        // Built on the first startScanning and kept for the life of this object.
        BluetoothLeScanner scanner;
        ScanSettings settings;
        ScanCallback callback;

        @Override
        public void startScanning() {
            // Scanner, settings and callback are built once the scanner is there and reused, so
            // stopScan receives the same callback instance that startScan registered.
            if (scanner == null) {
                scanner = mBluetoothAdapter.getBluetoothLeScanner();
                settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setReportDelay(0)
                        .build();
                callback = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        // Unpacks a ScanResult into the same device, RSSI and raw record arguments
                        // the legacy callback receives.
                        mLeScanCallback.onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                    }

                    @Override
                    public void onBatchScanResults(List<ScanResult> results) {
                        // Each result in a batch is forwarded the same way. With report delay 0,
                        // results normally come through onScanResult one by one.
                        for (ScanResult rslt : results) {
                            mLeScanCallback.onLeScan(rslt.getDevice(), rslt.getRssi(), rslt.getScanRecord().getBytes());
                        }
                    }
                };
            }
            // A null filter list reports every advertisement, and filtering by service UUID
            // happens in mLeScanCallback. The scanner is null while Bluetooth is off; the scan
            // starts again from onActivityResult once it is on.
            if (scanner != null)
                scanner.startScan(null, settings, callback);
        }

        @Override
        public void stopScanning() {
            if (scanner != null)
                scanner.stopScan(callback);
        }
    };

    /**
     * Returns true only if permission is cached or granted now. Otherwise it opens one request and
     * returns false, and onRequestPermissionsResult starts the scan after a grant. Below API 23,
     * onCreate has set permissionsOK, so the first line returns before checkSelfPermission is
     * reached.
     */
    private boolean checkPermissions() {
        if (permissionsOK) return true;

        if (permissionRequestPending) return false;

        locationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        permissionsOK = locationPermission;

        if (permissionsOK) {
            Log.d(TAG, "All permissions granted");
            return true;
        }
        else {
            permissionRequestPending = true;
            String[] permissions = new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            // Both branches send the same request; the rationale branch differs only in its log
            // line.
            for(String permission : permissions) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    Log.d(TAG, "Showing permission rationale for " + permission);
                    requestPermissions(permissions, PERMISSION_REQUEST);
                    return false;
                }
            }
            Log.d(TAG, "Requesting permissions");
            requestPermissions(permissions, PERMISSION_REQUEST);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST) {
            if (grantResults.length > 0) {
                permissionRequestPending = false;
                boolean ok = true;
                for(int i=0; i<permissions.length; i++) {
                    Log.d(TAG, "Permission " + permissions[i]  + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? " granted" : " denied"));
                    ok = ok && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    // Ends up holding the result of the last entry. With the single permission
                    // requested, that is the location grant.
                    locationPermission = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
                if (ok) {
                    Log.d(TAG, "All permissions granted");
                    permissionsOK = true;

                    // The scan that checkPermissions declined is started here once access is
                    // granted.
                    startDeviceScan();
                }
                else {
                    Toast.makeText(getApplicationContext(), R.string.permission_location, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_add);
        DeviceAddActivity.instance = this;

        // The beep sample is loaded once here. The pool is released in onDestroy.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(this, R.raw.qrscan_beep, 1);

        this.setupDatabase();


        // Below API 23, permissions are granted at install time, so both flags start true and
        // checkPermissions never asks.
        permissionsOK = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        locationPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        isScanning = false;

        // Posted by startDeviceScan with a 20 s delay and removed by stopDeviceScan, so an early
        // stop cancels the pending one.
        scanTimer = new Runnable() {
            @Override
            public void run() {
                stopDeviceScan();
            }
        };

        // Must run before startDeviceScan, since it creates scannedDevices, handler and
        // scannerApi. If it calls finish, the isFinishing check in startDeviceScan keeps the scan
        // from starting.
        initialize();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.device);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        // Created hidden. It is shown by connectDevice, hidden on connect, disconnect or service
        // discovery, and dismissed in onDestroy.
        nDialog = new ProgressDialog(this);
        nDialog.setMessage(getString(R.string.conntecting));
        nDialog.setIndeterminate(false);
        nDialog.setCancelable(true);
        nDialog.hide();

        //Recycler view
        mRecyclerView = (LRecyclerView) findViewById(R.id.id_recyclerview);

        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(false);

        mDataAdapter = new DeviceAddSwipeMenuAdapter(this);



        // The list starts empty; mLeScanCallback replaces it as devices are found.
        ArrayList<Device> deviceList = new ArrayList<Device>();
        mDataAdapter.setDataList(deviceList);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);

        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        mRecyclerView.refresh();

        startDeviceScan();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listens for the state-change action, whose extra names the GATT event, and for the
        // services-discovered action. Each onResume registers the receiver; it is unregistered
        // only in onDestroy.
        final IntentFilter intentFilter  = new IntentFilter("com.elreria.zauresphere.ble_state_changed");
        intentFilter.addAction("com.elreria.azuresphere.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        registerReceiver(mBluetoothReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestory");
        if (mBluetoothManager != null) {
            mBluetoothManager.disconnect();
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The field is then set to null.
        if (mBluetoothReceiver != null) {
            try {
                this.unregisterReceiver(mBluetoothReceiver);
            } catch (IllegalArgumentException e) {
                mBluetoothReceiver = null;
            }
        }

        if (soundPool != null) {
            soundPool.release();
        }

        // Removes any pending scanTimer and stops the scanner if a scan is running.
        stopDeviceScan();
        nDialog.dismiss();
    }

    /**
     * Upserts a device by its upper-cased SSID; for example, "ad1-x" is stored and matched as
     * "AD1-X". If rows exist, the first is updated with the new time, address and version, and the
     * rest are deleted. Otherwise a row is inserted with the SSID also used as the serial number.
     * Last, every other default row is cleared, so this SSID ends up as the only default device.
     */
    public void registerDevice(String ssid, String phAddress, String type, int version) {
        DeviceDao deviceDao = getInstance().getDaoSession().getDeviceDao();

        QueryBuilder<Device> deviceQueryBuilder = deviceDao.queryBuilder();

        deviceQueryBuilder.where(
                DeviceDao.Properties.Ssid.eq(ssid.toUpperCase())
        );

        List<Device> deviceList = deviceQueryBuilder.list();
        if (deviceList.size() > 0) {
            Log.d(TAG, ">> Device already exist");

            Device device = deviceList.get(0);
            device.setUpdateDatetime(new Date());
            device.setPhAddress(phAddress);
            device.setVersion(String.valueOf(version));
            device.setDefaultDevice(true);

            deviceDao.update(device);

            if (deviceList.size() > 1) {
                // Removes duplicate entries
                for(int i=1; i<deviceList.size(); i++) {
                    device = deviceList.get(i);
                    deviceDao.delete(device);
                }
            }
        } else {
            Log.d(TAG, ">> TO Create Device");
            Device device = new Device();

            device.setSsid(ssid.toUpperCase());
            device.setPhAddress(phAddress);
            device.setDefaultDevice(true);
            device.setSerialNumber(ssid.toUpperCase());
            device.setTimeCreate(new Date());
            device.setType(type);
            device.setVersion(String.valueOf(version));

            deviceDao.insert(device);
        }

        QueryBuilder<Device> defaultQueryBuilder = deviceDao.queryBuilder();
        defaultQueryBuilder.where(DeviceDao.Properties.DefaultDevice.eq(true));
        List<Device> defaultDevices = defaultQueryBuilder.list();
        Log.d(TAG, "devices activated: " + defaultDevices.size());

        for(Device defaultDevice : defaultDevices) {

            // Both sides are upper-cased, so a stored "Ad1-X" still counts as the same device as
            // "AD1-X" and stays default.
            if (!ssid.toUpperCase().equals(defaultDevice.getSsid().toUpperCase())) {
                Log.d(TAG, "devices deactivated: " + defaultDevice.getSsid().toUpperCase());

                defaultDevice.setDefaultDevice(false);
                deviceDao.update(defaultDevice);
            }
        }
    }

    public static DeviceAddActivity getInstance() {
        return instance;
    }

    private void showProgressIndicator() {
        nDialog.show();
    }

    private void hideProgressIndicator() {
        nDialog.hide();
    }

    /**
     * Stops scanning before connecting and records which SSID is being set up. One CommandManager
     * is created on first use and reused for later connections. The outcome arrives as broadcasts
     * to mBluetoothReceiver.
     */
    public void connectDevice(String address, String deviceSSID) {
        showProgressIndicator();
        stopDeviceScan();
        selectedDeviceSSID = deviceSSID;


        if (mBluetoothManager != null) {
            // Device already used, just reconnect with same CommandManager instance
            Log.d(TAG, ">> Connect device: " + address);
            mBluetoothManager.connectDeviceByAddress(address);
        } else {
            mBluetoothManager = new CommandManager(this);
            Log.d(TAG, ">> Connect device with new bluetooth adapter: " + address);
            mBluetoothManager.connectDeviceByAddress(address);
        }


    }

    /**
     * Drives the connection sequence. Connected leads to service discovery, discovery leads to
     * setSystemInfo, and disconnected leads to a new scan.
     */
    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        private static final int FAIL = -1;
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            Log.d(TAG, ">>>" + action);

            if (action.equals("com.elreria.zauresphere.ble_state_changed")) {


                // The extra must be present, because a switch on a null String throws
                // NullPointerException.
                switch (intent.getStringExtra("com.elreria.azuresphere.bluetooth.le.EXTRA_DATA")) {

                    case "com.elreria.azuresphere.bluetooth.le.ACTION_GATT_CONNECTED":

                        Log.d(TAG, "Device connected");
                        if (mBluetoothManager != null) {

                            hideProgressIndicator();

                            // Discover services
                            BluetoothGattSingleton.getGatt().discoverServices();


                        }
                        break;
                    case "com.elreria.azuresphere.bluetooth.le.ACTION_GATT_DISCONNECTED":


                        Log.d(TAG, "Device disconnected");
                        if (mBluetoothManager != null) {

                            hideProgressIndicator();

                            // After the link drops, the manager is disconnected and a new scan
                            // refills the list.
                            mBluetoothManager.disconnect();
                            // restart scanning
                            startDeviceScan();
                        }


                        break;
                }
            } else if(action.equals("com.elreria.azuresphere.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {

                hideProgressIndicator();
                Log.d(TAG, "service discovered, start sending cmd");

                // Runs inside onReceive on the main thread, including setSystemInfo's one-second
                // sleep.
                setSystemInfo();

            }
        }
    };

    private ProgressDialog nDialog;


    /**
     * A scan runs only with location permission while the screen is not finishing, clears
     * previous finds, and stops itself after 20000 ms (20 s) through scanTimer.
     */
    private void startDeviceScan() {
        if (!isFinishing() && (locationPermission || checkPermissions())){

            isScanning = true;
            // Only the map is cleared. The adapter keeps showing the previous list until the next
            // device is found.
            scannedDevices.clear();
            Log.d(TAG, "Start scanning");
            scannerApi.startScanning();

            handler.postDelayed(scanTimer, 20000);
        }
    }

    private void stopDeviceScan() {
        Log.d(TAG, ">>stopDeviceScan called");
        if (isScanning) {
            isScanning = false;
            handler.removeCallbacks(scanTimer);
            Log.d(TAG, "Stop scanning");
            scannerApi.stopScanning();
        }
    }

    /**
     * Runs only on API 23 and up, and only while nothing has been found. If the secure
     * LOCATION_MODE setting reads off, a dialog is shown at most once per activity instance; its
     * positive button opens the location settings screen.
     */
    private void checkLocationServices() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && scannedDevices.isEmpty()) {
            int locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                Log.d(TAG, "Location services disabled");
                if (!displayedLocationServicesInfo) {
                    displayedLocationServicesInfo = true;
                    new AlertDialog.Builder(this)
                            .setTitle("Location Services Disabled")
                            .setIcon(R.drawable.ic_arrow_back_white_24dp)
                            .setMessage("No Location Services")
                            .setPositiveButton("AAA", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
            }
        }
    }

    private void initialize() {
        scannedDevices = new LinkedHashMap<>();

        // Create bluetooth adapter instance
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Check for bluetooth and LE support
        if (mBluetoothAdapter == null || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Log.e(TAG, "Bluetooth Low Energy not supported.");
            Toast.makeText(getApplicationContext(), R.string.bleNotSupported, Toast.LENGTH_LONG).show();
            // finish does not return from this method, so the scanner API and handler are still
            // set up. The later null check stops the enable request.
            finish();
        }

        // choose scanner api to use
        scannerApi = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ? scannerApi19 : scannerApi21;

        handler = new Handler();

        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    private void retrieveDeviceInfo() {
    }

    /**
     * Sends retrieve-info command 2 twice and reads the result map for the system time. A null
     * result restarts scanning but does not stop the method. Command 3 then yields version and
     * model. The type comes from the SSID prefix: "AD1..." becomes "D1", "DB1..." becomes "db1",
     * and anything else becomes "". The device is then registered, a toast is shown, and the
     * screen closes.
     */
    private void setSystemInfo() {

        //get time
        Log.d(TAG, "setSystemInfo START");
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        mBluetoothManager.sendRetrieveInfoCmd(2);
        mBluetoothManager.sendRetrieveInfoCmd(2);
        Map<String, Object> rtnInfo = mBluetoothManager.getCommandResult();

        if (rtnInfo != null) {
            Date d = (Date) rtnInfo.get("VAL_SYSTEM_TIME");
            if (d != null) {
                Log.d(TAG, "SystemTime>>" + df.format(d));

            }

        } else {
            Log.e(TAG, "ble command no return value");
            startDeviceScan();
        }


        //Get Device Version and Model

        mBluetoothManager.sendRetrieveInfoCmd(3);
        rtnInfo = mBluetoothManager.getCommandResult();

        if (rtnInfo != null) {

            // Both values are unboxed from Integer, so a missing key throws NullPointerException.
            int devVersion = (Integer) rtnInfo.get("VAL_DEVICE_VERSION");
            int devModel = (Integer) rtnInfo.get("VAL_DEVICE_MODEL");

            String deviceType = "";
            if (selectedDeviceSSID.startsWith("AD1")) {
                deviceType = "D1";
            } else if(selectedDeviceSSID.startsWith("DB1")) {
                deviceType = "db1";

            }


            Log.d(TAG, "Ver： " + devVersion + " / " + deviceType);

            String deviceAdress = mBluetoothManager.getDevice().getAddress();
            Log.d(TAG, "Store device: " + deviceAdress);

            registerDevice(selectedDeviceSSID, deviceAdress, deviceType, devVersion);
            // The string resource is looked up by name at run time, not through R.
            AppToast.makeShortToast(this, getString(getResources().getIdentifier("deviceRegistered", "string", getPackageName())));

            try {
                // Blocks the calling thread for one second before disconnecting. If interrupted,
                // the disconnect and finish are skipped.
                Thread.sleep(1000);
                mBluetoothManager.disconnect();
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } else {
            Log.e(TAG, "ble command no return value");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Declining the enable request closes the screen; any other result of that request starts
        // a scan.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            //Bluetooth not enabled.
            finish();
            return;
        }
        // Once Bluetooth is on, the scan starts again.
        if (requestCode == REQUEST_ENABLE_BT) {
            startDeviceScan();
        }
    }

    /**
     * Holder for a device's name, address and paired flag.
     */
    private static class FoundDevice {
        String name;
        String address;
        boolean paired;

        public FoundDevice(String name, String address, boolean paired) {
            this.name = name;
            this.address = address;
            this.paired = paired;
        }
    }

    /**
     * For a non-null ssid, resolves the deviceFoundPrompt string by name, then sends message 0
     * after 10 ms to a new Handler bound to the current thread's looper, whose handleMessage does
     * nothing.
     */
    private void  setDeviceFoundPrompt(String ssid) {

        Log.d(TAG, "setDeviceFoundPrompt: " + ssid);

        if(ssid != null) {
            String strSuccess = getString(getResources().getIdentifier("deviceFoundPrompt", "string", getPackageName()));

            Handler mHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                }
            };

            mHandler.sendEmptyMessageDelayed(0, 10);

        }
    }
}
