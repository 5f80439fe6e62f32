/*
 * Builds a test screen with one button per entry in a name-to-label map, and when a button is
 * tapped, runs the named method on this activity by reflection and writes the result to a console
 * text view. Most commands go through a CommandManager that is created only by the connect
 * command. That command also registers a broadcast receiver for link-state, service-discovery and
 * scan events and starts a Bluetooth discovery. The receiver asks the shared GATT object to
 * discover services once connected, reports the connect time and keeps the latest scan RSSI.
 * onPause disconnects and unregisters the receiver.
 */
package com.elreria.azuresphere.pages.testing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.R;
import com.elreria.azuresphere.bluetooth.core.BluetoothGattSingleton;
import com.elreria.azuresphere.bluetooth.core.CommandManager;
import com.elreria.azuresphere.models.DeviceDao;
import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.pages.common.BaseActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FunctionTestActivity extends BaseActivity {
    private static final String PROMPT = "#";
    public static final String TAG = "FunctionTestActivity";
    /**
     * Stays null until setDebugOn runs bleConnect, so every command that uses it fails through
     * invoke before then; doRemoveAllLogs and doPrintRSSI never touch it.
     */
    private CommandManager mBluetoothManager;
    private LinearLayout container = null;
    /**
     * Keys are method names and values are button labels; insertion order fixes the on-screen
     * button order.
     */
    private LinkedHashMap<String, String> mapCommand = new LinkedHashMap<String, String>();
    /**
     * RSSI of the last ACTION_FOUND broadcast from any discovered device, not only the default
     * one; 0 until one arrives.
     */
    private int mRssi = 0;
    /**
     * Wall-clock milliseconds at the start of bleConnect, used by the receiver to show elapsed
     * connect time.
     */
    private long tStartBleConnection = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDatabase();
        setContentView(R.layout.activity_function_test);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.test);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_clear_white_24dp);
        }
        // Must run before setFunctions, which builds its buttons from the map; an empty map would
        // leave the container empty.
        registerCommand();
        container = (LinearLayout) findViewById(R.id.commandContainer);
        setFunctions();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    private void setFunctions(){
        int i = 0;
        LinearLayout currentWrapper = null;
        for (final String methodName : mapCommand.keySet()){
            final String methodLabel = mapCommand.get(methodName);
            // A new horizontal row starts at indices 0, 3, 6 and so on; the 14 registered commands
            // give five rows, the last holding two buttons, and since i starts at 0 currentWrapper
            // is set before its first use.
            if ((i%3) == 0){
                currentWrapper = new LinearLayout(this.container.getContext());
                currentWrapper.setOrientation(LinearLayout.HORIZONTAL);
                this.container.addView(currentWrapper);
            }
            Button btn = new Button(this.container.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Equal weights split each row's spare width evenly among its buttons.
            params.weight = 1;
            btn.setLayoutParams(params);
            btn.setText(methodLabel);

            // Now we set the function onClick
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Method m = null;
                    try {
                        // Lookup passes no parameter types, so each key must name a no-argument
                        // method declared on this class itself; the commands are public so invoke
                        // can reach them.
                        m = FunctionTestActivity.class.getDeclaredMethod(methodName);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Exceptions thrown inside the command arrive wrapped, such as a
                        // NullPointerException while mBluetoothManager is null, and getCause
                        // unwraps them for the console.
                        m.invoke(FunctionTestActivity.this);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        // A command that fails, such as one pressed before connecting, says so.
                        getConsole().setText(PROMPT + e.getCause());
                    }
                }
            });
            currentWrapper.addView(btn);
            i++;
        }
    }

    private void registerCommand(){


        mapCommand.put("doRemoveAllLogs", "清除日志");
        mapCommand.put("doResetDevice", "复位");

        mapCommand.put("doGetTime", "获取时间");
        mapCommand.put("doSetCurrentTime", "设置时间");

        mapCommand.put("getVoltageInfo", "获取电池信息");
        mapCommand.put("setDebugOn", "测试起");
        mapCommand.put("doReset", "恢复出厂设置");

        mapCommand.put("doGetMaxLogSequence", "最大日志序号");
        mapCommand.put("doGetFirmwareVersion", "固件版本号");

        mapCommand.put("doGetPressure", "获取压力读数");
        mapCommand.put("setPressureCalibration", "压力校准");
        mapCommand.put("doResetRentationRam", "初始化R.Ram");
        mapCommand.put("doClearDiveLog", "清除设备日志");
        mapCommand.put("doPrintRSSI", "RSSI");
    }

    /**
     * The only button that creates the CommandManager and registers the receiver, so it has to be
     * pressed before the device commands.
     */
    public void setDebugOn(){
        this.bleConnect();
    }
    public void doRemoveAllLogs(){
        // Clears three local tables only, nothing on the device, then posts the
        // event_refresh_main_page string on the default EventBus for its subscribers.
        getDaoSession().getLogBriefDao().deleteAll();
        getDaoSession().getDiveLogDao().deleteAll();
        getDaoSession().getDiveSiteDao().deleteAll();
        EventBus.getDefault().post("event_refresh_main_page");
    }
    public void doGetTime(){
        int info_id = 2;
        // The reply map is read straight after the send; null means no value came back and takes
        // the failure branch.
        mBluetoothManager.sendRetrieveInfoCmd(info_id);
        Map<String, Object> cmdResult = mBluetoothManager.getCommandResult();
        // Four-digit year, slashes, then 24-hour time with seconds.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        if (cmdResult != null){
            Date systemDate = (Date) cmdResult.get("VAL_SYSTEM_TIME");
            getConsole().setText(PROMPT + formatDate.format(systemDate));
            Log.d(TAG, "SystemTime>>" + formatDate.format(systemDate));
        } else {
            getConsole().setText(PROMPT + "获取时间失败");
            Log.e(TAG, "ble command no return value");
        }
    }
    public void doSetCurrentTime(){
        Date currentDate = new Date();
        // Sends the phone's current time; the completion text is printed without reading any
        // reply.
        mBluetoothManager.sendTimesettingCmd(currentDate);
        getConsole().setText(PROMPT + "设置时间完成");
    }
    public void doGetFirmwareVersion(){
        int info_id = 3;
        mBluetoothManager.sendRetrieveInfoCmd(info_id);
        Map<String, Object> cmdResult = mBluetoothManager.getCommandResult();
        if (cmdResult != null){
            int firmwareVersion =  (int) cmdResult.get("VAL_DEVICE_VERSION");
            getConsole().setText(PROMPT + "版本：" + firmwareVersion);
            Log.d(TAG, "版本：" + firmwareVersion);
        } else {
            getConsole().setText(PROMPT + "获取版本失败");
        }
    }

    public void doReset(){
        int command_id = 3;
        // Test commands only send; they read no reply and leave the console unchanged.
        mBluetoothManager.sendTestCmd(command_id);
    }

    public void doResetDevice(){
        int command_id = 0;
        mBluetoothManager.sendTestCmd(command_id);
    }

    public void doGetMaxLogSequence(){
        // Sends the same info id as doGetTime, then calls getMaxLogSequence with an empty argument
        // before reading the maxLogSequence and logCount keys.
        mBluetoothManager.sendRetrieveInfoCmd(2);
        mBluetoothManager.getMaxLogSequence("");
        Map<String, Object> cmdResult = mBluetoothManager.getCommandResult();
        if (cmdResult != null) {
            int maxSeqNumber = (int) cmdResult.get("maxLogSequence");
            int logCount = (int) cmdResult.get("logCount");
            getConsole().setText(PROMPT + "MaxLog: " + maxSeqNumber + ", " + logCount);
            Log.d(TAG, "MaxLog: " + maxSeqNumber + ", " + logCount);
        } else {
            getConsole().setText(PROMPT + "获取失败");
        }
    }
    public void doResetRentationRam(){
        mBluetoothManager.sendTestCmd(27);
    }

    public void doGetPressure(){
        mBluetoothManager.sendRetrieveInfoCmd(5);
        Map<String, Object> cmdResult = mBluetoothManager.getCommandResult();
        if (cmdResult != null) {
            int pressure = (int) cmdResult.get("pressure");
            int surfPressure = (int) cmdResult.get("pressureSurf");
            // The console puts the surface value first, while the log line below puts pressure
            // first.
            getConsole().setText(PROMPT + "水面" + surfPressure + "/压强" + pressure);
            Log.d(TAG, "压强：" + pressure + "/" + surfPressure);
        } else {
            getConsole().setText(PROMPT + "获取压力失败");
        }
    }
    /**
     * Only reads pCalibration from the info 12 reply. Nothing is written to the device.
     */
    public void setPressureCalibration(){
        mBluetoothManager.sendRetrieveInfoCmd(12);
        Map<String, Object> cmdResult = mBluetoothManager.getCommandResult();
        if (cmdResult != null) {
            int calibration = (int) cmdResult.get("pCalibration");
            getConsole().setText(PROMPT + "压强校正：" + calibration);
            Log.d(TAG, "压强校正：" + calibration);
        } else {
            getConsole().setText(PROMPT + "压强校正失败");
        }
    }

    public void doClearDiveLog(){
        mBluetoothManager.sendTestCmd(28);
    }

    public void doPrintRSSI(){
        // Shows whatever mRssi holds, 0 before any scan result; no Bluetooth call is made.
        getConsole().setText(PROMPT + "RSSI: " + mRssi);
        Log.d(TAG, "RSSI: " + mRssi);
    }


    public void getVoltageInfo(){
        int battery_status_id = 1;

        mBluetoothManager.sendRetrieveInfoCmd(battery_status_id);
        Map<String, Object> cmdResult = mBluetoothManager.getCommandResult();
        if (cmdResult != null){
            int voltageMeasured = (int) cmdResult.get("VAL_VOLTAGE_MEASURED");
            int voltageRef = (int) cmdResult.get("VAL_VOLTAGE_REF");
            // Reference value first, then measured; for example 3300 and 3150 print as 电池:
            // 3300/3150.
            String msg = "电池: " + voltageRef + "/" + voltageMeasured;
            getConsole().setText(PROMPT + msg);
            Log.d(TAG, msg);
        } else {
            getConsole().setText(PROMPT + "获取电量失败");
            Log.e(TAG, "ble command no return value");
        }
    }

    private void bleConnect(){
        tStartBleConnection = System.currentTimeMillis();
        getConsole().setText(PROMPT + "尝试连接");
        // Registered before discovery and connecting so that early broadcasts are not missed.
        registerBleEvent();
        // The device's RSSI arrives with the ACTION_FOUND broadcasts that a discovery sends.
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
        // Each call replaces any earlier CommandManager with a new one.
        mBluetoothManager = new CommandManager(this);
        // Looks up the device row flagged as default; when unique gives null, only a log line
        // records it and no connection is attempted.
        Device device = AzureSphereApplication.getSession().getDeviceDao()
                .queryBuilder()
                .where(DeviceDao.Properties.DefaultDevice.eq(true))
                .unique();
        if (device != null){
            mBluetoothManager.connectDeviceByAddress(device.getPhAddress());
        } else {
            Log.d(TAG, "device not found");
        }
    }

    private TextView getConsole(){
        // Looked up again on every call instead of being cached.
        return (TextView) findViewById(R.id.txtConsole);
    }

    // Disconnect from the device and stop listening for Bluetooth events
    @Override
    public void onPause() {
        super.onPause();
        // mBluetoothReceiver is assigned at construction, so this branch always runs.
        if (mBluetoothReceiver != null) {
            if (mBluetoothManager != null) {
                mBluetoothManager.disconnect();
            }
            try {
                unregisterReceiver(mBluetoothReceiver);
            } catch (IllegalArgumentException e) {
                // If the connect command was never pressed, the receiver was never registered and
                // unregisterReceiver throws with this message; that case is swallowed.
                if (!e.getMessage().contains("Receiver not registered")) {
                    // unexpected, re-throw
                    throw e;
                }
            }
        }
    }
    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        private static final int FAIL = -1;
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, ">>>" + action);
            // Link-state broadcasts carry the event name in the EXTRA_DATA extra instead of the
            // action.
            if (action.equals("com.elreria.zauresphere.ble_state_changed")) {

                String data = intent.getStringExtra("com.elreria.azuresphere.bluetooth.le.EXTRA_DATA");
                Log.d(TAG, ">>>" + data);
                switch (data) {
                    case "com.elreria.azuresphere.bluetooth.le.ACTION_GATT_CONNECTED":
                        Log.d(TAG, "Device connected");
                        if (mBluetoothManager != null) {
                            // Services are requested on the shared GATT only once a CommandManager
                            // exists; the outcome returns as the SERVICES_DISCOVERED action below.
                            BluetoothGattSingleton.getGatt().discoverServices();
                        }
                        break;

                    case "com.elreria.azuresphere.bluetooth.le.ACTION_GATT_DISCONNECTED":
                        Log.d(TAG, "Device disconnected");
                        break;
                }
            } else if (action.equals("com.elreria.azuresphere.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
                long tFinish = System.currentTimeMillis();
                Log.d(TAG, "service discovered, start sending cmd");
                // Dividing elapsed milliseconds by 1000F gives fractional seconds; for example,
                // 2350 ms prints 2.35.
                getConsole().setText(PROMPT + "已连接,用时" + ((tFinish-tStartBleConnection)/1000F));
            }
            else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                //获得RSSI值
                int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                // Short.MIN_VALUE is stored when the broadcast has no RSSI extra, and each found
                // device overwrites the previous value.
                mRssi = rssi;
                Log.d(TAG, "####RSSI" + rssi);
            }
        }
    };

    private void registerBleEvent(){
        // The three actions here match the three branches of onReceive.
        IntentFilter intentFilter = new IntentFilter("com.elreria.zauresphere.ble_state_changed");
        intentFilter.addAction("com.elreria.azuresphere.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mBluetoothReceiver, intentFilter);
    }

}
