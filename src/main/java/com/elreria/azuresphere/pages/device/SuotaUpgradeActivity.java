/*
 * Runs the firmware upgrade screen for one Bluetooth device, working through a SuotaManager and a
 * chain of broadcasts. onCreate reads the firmware filename, serial number and device address from
 * the starting intent, takes a four-digit version from the filename, hands the loaded file to the
 * manager and connects, first asking the user to turn Bluetooth on if it is off. The receivers
 * registered in onResume and removed in onPause drive the flow. A "VERSION" broadcast either
 * records the device's version and closes the screen, or sends "BluetoothGattUpdate" step 1, which
 * the Gatt receiver passes to SuotaManager.processStep. The static instance lets the VERSION
 * receiver reach the DAO session.
 */
package com.elreria.azuresphere.pages.device;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.bluetooth.core.BluetoothGattReceiver;
import com.elreria.azuresphere.bluetooth.core.SuotaManager;
import com.elreria.azuresphere.models.DeviceDao;
import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.pages.common.BaseActivity;

import java.io.File;
import java.io.IOException;

import org.greenrobot.greendao.query.QueryBuilder;

public class SuotaUpgradeActivity extends BaseActivity {

    public static final String TAG = "SuotaUpgradeActivity";
    /**
     * Set in onCreate, so it points at the most recently created instance until that one is
     * destroyed. The VERSION receiver reads the DAO session through it.
     */
    public static SuotaUpgradeActivity instance;
    /**
     * Kept so that onActivityResult can reconnect after the user turns Bluetooth on; it stays
     * empty when the intent carries no address.
     */
    private String deviceAddress = "";

    private TextView txtTitlePrompt;
    private ProgressBar mProgressBar;
    private TextView txtPercentage;
    private String filename = "";
    public SuotaManager mBluetoothManager;
    /**
     * Taken from the filename in onCreate and left at 0 when the name does not match that pattern,
     * so any device reporting 0 or more is then treated as up to date.
     */
    private int version;
    private String model;
    /**
     * Serial number from the intent, used to find the Device row whose version is updated when no
     * upgrade is needed.
     */
    private String sn;

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * Decides whether to upgrade by comparing the version the device reports with the version of
     * the firmware file.
     */
    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {

        private static final int FAIL = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("VERSION")) {
                // Bundle.getInt gives 0 when the "v" key is absent.
                int deviceVersion = intent.getExtras().getInt("v");
                Log.d(TAG, "Device version: " + deviceVersion + " / Firmware version: " + SuotaUpgradeActivity.this.version);

                // With a file version of 1203, a device reporting 1203 or 1250 stops here, while
                // one reporting 1150 goes to the else branch and starts the upgrade.
                if (deviceVersion >= SuotaUpgradeActivity.this.version) {
                    Log.d(TAG, "##Already latest version, upgrade halted");
                    Toast.makeText(getApplicationContext(), R.string.alreadyLatestFirmware, Toast.LENGTH_LONG).show();

                    //Store the reported version on the device record
                    DeviceDao deviceDao = SuotaUpgradeActivity.getInstance().getDaoSession().getDeviceDao();
                    QueryBuilder<Device> deviceQuery = deviceDao.queryBuilder();
                    deviceQuery.where(DeviceDao.Properties.SerialNumber.eq(sn));
                    // unique() gives null when no row has this serial, and in that case nothing is
                    // stored.
                    Device device = deviceQuery.unique();

                    if(device != null) {
                        device.setVersion(String.valueOf(deviceVersion));
                        deviceDao.update(device);
                    }

                    // The link is closed before finishing, so the screen does not leave an open
                    // connection behind.
                    mBluetoothManager.disconnect();
                    finish();
                }
                else {
                    // Any scan still running is stopped before the transfer starts, since
                    // discovery slows an active Bluetooth link.
                    BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                    Log.d(TAG, "Start upgrade");
                    Intent intentSend = new Intent();
                    intentSend.setAction("BluetoothGattUpdate");
                    // Step 1 reaches bluetoothGattReceiver, which passes the intent on to
                    // mBluetoothManager.processStep.
                    intentSend.putExtra("step", 1);
                    sendBroadcast(intentSend);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suota_upgrade);

        // Set before anything else can receive a VERSION broadcast, because the receiver reaches
        // the DAO through getInstance().
        instance = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setTitle(R.string.updateFirmware);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        setupDatabase();

        txtTitlePrompt = (TextView) findViewById(R.id.txtFirmwareUpgradePrompt);
        txtTitlePrompt.setText(R.string.attemptToConnectDevice);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_upgrade);
        mProgressBar.setVisibility(View.GONE);
        mProgressBar.setProgress(0);

        txtPercentage = (TextView) findViewById(R.id.txtFirmwareUpdateProgressPercentage);
        txtPercentage.setVisibility(View.GONE);

        Intent startingIntent = getIntent();

        filename = startingIntent.getStringExtra("FIRMWARE_FILENAME");
        sn = startingIntent.getStringExtra("SN");

        // Example: "FW_12034_a.img" splits into ["FW", "12034", "a.img"]; "12034" is longer than
        // 4, so version becomes 1203. A second part of exactly four characters, such as "1203",
        // leaves version at 0. Non-digits in the first four characters make parseInt throw, and
        // onCreate then fails.
        if(filename != null && !filename.equals("")) {

            String [] filenameArr = filename.split("_");
            if(filenameArr.length >= 2){
                String numberOnly= filenameArr[1];

                if(numberOnly.length() > 4){
                    version = Integer.parseInt(numberOnly.substring(0, 4));
                }
            }
        }

        String address = startingIntent.getStringExtra("DEVICE_ADDRESS");

        mBluetoothManager = new SuotaManager(this);

        TextView btnUpdateFinished = (TextView) findViewById(R.id.btnUpdateFinished);
        btnUpdateFinished.setVisibility(View.GONE);
        btnUpdateFinished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Load firmware file
        try {
            // getExternalFilesDir returns null when external storage is unavailable, and that case
            // is only logged.
            File firmwareFile = getExternalFilesDir("azuresphere/" + filename);
            if (firmwareFile != null) {
                // The manager gets a file only when getByFile returns one; otherwise only an error
                // is logged and the connection attempt below still runs.
                com.elreria.azuresphere.bluetooth.data.File file = com.elreria.azuresphere.bluetooth.data.File.getByFile(this, firmwareFile);
                if (file != null) {
                    mBluetoothManager.setFile(file);
                } else {
                    Log.e(TAG, ">>>Firmware invalid");
                }
            } else {
                Log.e(TAG, ">>>Firmware invalid");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Every BluetoothGattUpdate broadcast, including the step 1 sent by the VERSION receiver,
        // goes through the base handling and then on to the manager's step processing.
        bluetoothGattReceiver = new BluetoothGattReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, ">>onReceive");
                super.onReceive(context, intent);
                mBluetoothManager.processStep(intent);
            }
        };

        // Only logs the reported progress, which reads as 0 when the "progress" extra is absent.
        progressUpdateReceiver = new BluetoothGattReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                Log.d(TAG, "Progress: " + intent.getIntExtra("progress", 0));

            }
        };
        Log.d(TAG, ">>> Attempt to connect device: " + address);

        // With no address there is no connection attempt, and the screen keeps showing the connect
        // prompt.
        if (address != null && !address.equals("")) {
            deviceAddress = address;
            connectBLEDevice(address);
        }
    }

    /**
     * Request code 1 is the value onActivityResult checks for to learn whether the user turned
     * Bluetooth on.
     */
    private void connectBLEDevice(String address) {
        // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
        // fire an intent to display a dialog asking the user to grant permission to enable it.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        } else {
            // Attempt to connect
            mBluetoothManager.connectDeviceByAddress(address);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Refusing to turn Bluetooth on closes the screen, since no upgrade can take place
                // without it.
                if (resultCode == RESULT_CANCELED) {
                    //Bluetooth not enabled.
                    finish();
                    return;
                } else if (resultCode == RESULT_OK) {
                    // Reconnect to previous device
                    mBluetoothManager.connectDeviceByAddress(deviceAddress);
                }
                break;
            default:
                break;
        }
    }

    // Listen on the Back button on toolbar to go back to the previous activity
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        // Returns true for every item, so each menu selection counts as handled here.
        return true;
    }

    public static SuotaUpgradeActivity getInstance() {
        return instance;
    }

    /**
     * Each receiver is tied to one action string, and the same strings are used by the broadcasts
     * this class sends.
     */
    private void registerBleEvent() {
        registerReceiver(mBluetoothReceiver, new IntentFilter("VERSION"));
        registerReceiver(bluetoothGattReceiver, new IntentFilter("BluetoothGattUpdate"));
        registerReceiver(progressUpdateReceiver, new IntentFilter("ProgressUpdate"));
    }

    // Registered on each resume, as onPause unregisters them. The VERSION and step broadcasts
    // of the connection made in onCreate reach the main thread after onResume.
    @Override
    protected void onResume() {
        super.onResume();
        registerBleEvent();
    }

    @Override
    public void onPause() {
        // Leaving the screen drops the connection, so an upgrade does not carry on in the
        // background.
        super.onPause();
        if (mBluetoothReceiver != null) {
            if (mBluetoothManager != null) {
                mBluetoothManager.disconnect();
            }
            // If one unregister call throws "Receiver not registered", the calls after it are
            // skipped; any other IllegalArgumentException is rethrown.
            try {
                unregisterReceiver(mBluetoothReceiver);
                unregisterReceiver(bluetoothGattReceiver);
                unregisterReceiver(progressUpdateReceiver);
            } catch (IllegalArgumentException e) {
                if (e.getMessage().contains("Receiver not registered")) {
                }
                //ok just do not throw error
                else {
                    throw e;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // instance is cleared only if it still points here, so a newer instance created before
        // this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    BroadcastReceiver bluetoothGattReceiver;
    BroadcastReceiver progressUpdateReceiver;

    /**
     * Posts the view changes with runOnUiThread so the method can be called from a non-UI thread;
     * the block size of 240 is set at once, without waiting for the posted UI work.
     */
    public void startUpdate() {
        Log.d(TAG, ">>>StartUpdate called");

        //Show upgrade prompt and reset progress
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String statusPrompt = getString(R.string.startUpgradeFirmwareVersion);
                // For a file version of 1203 the title reads the prompt followed by " V1203".
                txtTitlePrompt.setText(statusPrompt + " V" + version);
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(0);
                txtPercentage.setVisibility(View.VISIBLE);
                txtPercentage.setText("0%");
            }
        });

        mBluetoothManager.setFileBlockSize(240);
    }
}
