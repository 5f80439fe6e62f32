/*
 * Drives a request/response command exchange with a BLE device over a command service that has one
 * TX and one RX characteristic. Each public send method builds a Task, maps its command code to an
 * AbstractCommand subclass in getBleCommand and runs it through executeCmd. executeCmd writes
 * packets to the TX characteristic and then blocks the calling thread until the GATT callback
 * stops receiving RX notifications. The command being run is shared through mCommand, and the
 * last-packet time through tLast. Services must have been discovered first, because sendData only
 * writes once onServicesDiscovered has stored the TX characteristic.
 */
package com.elreria.azuresphere.bluetooth.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.bluetooth.command.AbstractCommand;
import com.elreria.azuresphere.bluetooth.command.Command;
import com.elreria.azuresphere.bluetooth.command.CommonCommand;
import com.elreria.azuresphere.bluetooth.command.LogCommand;
import com.elreria.azuresphere.bluetooth.command.QueryInfoCommand;
import com.elreria.azuresphere.models.DaoSession;
import com.elreria.azuresphere.models.TaskDao;
import com.elreria.azuresphere.models.entity.Task;
import com.elreria.azuresphere.utils.ByteUtils;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CommandManager extends BluetoothManager {

    final static String TAG = "CommandManager";

    public final static String COMMAND_ORDINARY = "02";
    public final static String COMMAND_COMMON = "03";
    public final static String COMMAND_LOG = "04";
    public final static String COMMAND_TEST = "09";
    public final static String COMMAND_GET_INFO = "10";

    /**
     * The service and its two characteristic UUIDs are matched against what the device reports in
     * onServicesDiscovered. RX_NOTIFY_DESC is the descriptor on RX that receives
     * ENABLE_NOTIFICATION_VALUE.
     */
    private final static String CMD_SERVICE = "0783B03E-8535-B5A0-7140-A304D2495CB7";
    private final static String TX_CHARACTERISC = "0783B03E-8535-B5A0-7140-A304D2495CBA";
    private final static String RX_CHARACTERISC = "0783B03E-8535-B5A0-7140-A304D2495CB8";
    private final static String RX_NOTIFY_DESC = "00002902-0000-1000-8000-00805F9B34FB";

    /**
     * Time of the last RX notification. The GATT callback writes it and the wait loop in
     * executeCmd reads it on another thread, so volatile keeps each new packet time visible to the
     * loop.
     */
    volatile long tLast;
    long tNow;
    long dt;

    /**
     * The command being run or last run. The GATT callback sends incoming packets to it, and
     * getCommandResult reads its returnValue after executeCmd finishes.
     */
    private AbstractCommand mCommand;
    boolean busy;

    /**
     * Cleared by halt() to stop sendFetchLogCmd before the next stored log task. It is set back to
     * true only when a new fetch starts.
     */
    private boolean keepSync = false;

    /**
     * Both constructors install the GATT callback and start in the idle state.
     */
    public CommandManager(Context context) {
        super(context);
        setupGattCallback();
        busy = false;
    }

    public CommandManager(Context context, BluetoothDevice device) {
        super(context, device);
        setupGattCallback();
        busy = false;
    }

    @Override
    public void processStep(Intent msg) {
    }

    /**
     * Returns the returnValue map of the most recent command, or null if no command has run yet.
     * The map is replaced as soon as executeCmd starts another command.
     */
    public Map getCommandResult() {
        if (mCommand != null) {
            return mCommand.returnValue;
        }
        return null;
    }

    public void setupGattCallback() {
        /**
         * 蓝牙数据传输核心
         */
        mGattCallback = new BluetoothGattCallback() {

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // Only the connected and disconnected states update mConnectionState and send a
                // broadcast. The status argument and other states such as connecting are ignored.
                if (gatt != null) {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        Intent intent = new Intent("com.elreria.zauresphere.ble_state_changed");
                        mConnectionState = BluetoothProfile.STATE_CONNECTED;
                        intent.putExtra("com.elreria.azuresphere.bluetooth.le.EXTRA_DATA",
                                "com.elreria.azuresphere.bluetooth.le.ACTION_GATT_CONNECTED");
                        context.sendBroadcast(intent);
                        Log.i(TAG, "Connected to GATT server.");
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        Intent intent = new Intent("com.elreria.zauresphere.ble_state_changed");
                        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                        intent.putExtra("com.elreria.azuresphere.bluetooth.le.EXTRA_DATA",
                                "com.elreria.azuresphere.bluetooth.le.ACTION_GATT_DISCONNECTED");
                        context.sendBroadcast(intent);
                        Log.i(TAG, "Disconnected from GATT server.");
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                Log.v(TAG, "onCharacteristicChanged");
                Log.d(TAG, ">>" + ByteUtils.bytesToHexString(characteristic.getValue()));
                // Notifications are buffered only while a command is waiting for packets, and
                // others are dropped. Each buffered packet moves tLast forward, which resets the
                // 200 ms silence timeout in executeCmd. When didSendPacket returns false, the wait
                // loop ends without waiting for that timeout.
                if (mCommand != null && mCommand.bIsDataPacketTransmitting) {
                    mCommand.rxData.put(characteristic.getValue());
                    tLast = System.currentTimeMillis();
                    if (!mCommand.didSendPacket()) {
                        mCommand.bIsDataPacketTransmitting = false;
                    }
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                Log.d(TAG, "onServicesDiscovered called");
                BluetoothGattService service = gatt.getService(UUID.fromString(CMD_SERVICE));
                if (service != null) {
                    BluetoothGattCharacteristic tx = service.getCharacteristic(UUID.fromString(TX_CHARACTERISC));
                    // Stored in the singleton so that sendData can write commands later. It may be
                    // stored as null if the device lacks the characteristic, and sendData then
                    // skips writing.
                    BluetoothGattSingleton.setCommandTxCharacteristic(tx);
                    BluetoothGattCharacteristic rx = service.getCharacteristic(UUID.fromString(RX_CHARACTERISC));
                    if (rx != null) {
                        // Notifications are enabled in two steps: locally with
                        // setCharacteristicNotification, and on the device by writing the
                        // descriptor below. Without both steps onCharacteristicChanged would
                        // receive no RX data.
                        Log.i(TAG, "setCharactNotify: " + gatt.setCharacteristicNotification(rx, true));
                        BluetoothGattDescriptor descriptor = rx.getDescriptor(UUID.fromString(RX_NOTIFY_DESC));
                        if (descriptor != null) {
                            //订阅通知
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            Log.d(TAG, "descriptor write: " + gatt.writeDescriptor(descriptor));
                            Log.d(TAG, "Send device services discovered broadcast");
                            // Notify upper layer that service is discovered and ready
                            Intent intent = new Intent("com.elreria.azuresphere.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
                            intent.putExtra("com.elreria.azuresphere.bluetooth.le.EXTRA_DATA",
                                    "com.elreria.azuresphere.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
                            context.sendBroadcast(intent);
                        }
                    }
                } else {
                    Log.e(TAG, "Command Service is missing");
                    // A missing service uses the same action but carries CONN_FAILED in the extra,
                    // so receivers must check the extra to tell success from failure.
                    Intent intent = new Intent("com.elreria.azuresphere.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
                    intent.putExtra("com.elreria.azuresphere.bluetooth.le.EXTRA_DATA",
                            "com.elreria.azuresphere.bluetooth.le.CONN_FAILED");
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                Log.v(TAG, "onCharacteristicWrite");
                Log.d(TAG, ">>" + ByteUtils.bytesToHexString(characteristic.getValue()));
                // Only logs the outcome. executeCmd never waits for this callback, and sendData
                // writes without response.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.i(TAG, "write succeeded");
                } else {
                    Log.e(TAG, "write failed: " + status);
                }

            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt,
                                             BluetoothGattCharacteristic characteristic, int status) {
                Log.d(TAG, "onCharacteristicRead");
                Log.d(TAG, ">>" + ByteUtils.bytesToHexString(characteristic.getValue()));
            }
        };

    }

    /**
     * Runs one command synchronously, blocking the caller until every data block is done. The
     * outer loop handles one data block at a time. The inner loop sends packets until didSendCmd
     * returns false, and the wait loop then collects the replies. Returns true whenever preExecute
     * succeeds, even if no transmission succeeded. Returns false for a null command or a failed
     * preExecute.
     */
    private boolean executeCmd(AbstractCommand command) {
        if (command == null) {
            Log.e(TAG, "BLE command is null, exit");
            return false;
        }
        // mCommand is set before any packet is sent so the GATT callback sends replies to this
        // command and not to the previous one.
        mCommand = command;
        busy = true;
        Task task = command.getTask();
        command.bTransmittingSucceeded = false;
        command.resetBuffer();
        if (command.preExecute()) {
            while (command.bIsDataBlockTransmitting) {
                command.bIsCmdDataSending = true;
                while (command.bIsCmdDataSending) {
                    command.beforeSendCmd();
                    // Set before each write so that replies arriving right after the write are
                    // already buffered by onCharacteristicChanged.
                    command.bIsDataPacketTransmitting = true;
                    byte[] data = ByteUtils.byteBufferToArray(command.txData);
                    sendData(data);
                    command.bIsCmdDataSending = command.didSendCmd();
                }

                tLast = System.currentTimeMillis();
                // Waits until the callback clears the flag, the command reports a timeout, or no
                // packet has arrived for more than 200 ms. Example: the last packet arrives at
                // tLast=1000 and no more follow; checks every 2 ms then see dt of 2, 4 and so on,
                // and the loop exits at the first check after 1200.
                while (command.bIsDataPacketTransmitting && !command.bTimeout) {
                    tNow = System.currentTimeMillis();
                    dt = tNow - tLast;
                    if (dt > 200) {
                        command.bIsDataPacketTransmitting = false;
                    } else {
                        try {
                            Thread.sleep(2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                command.bIsDataBlockTransmitting = command.didSendDataBlock();
                Log.d(TAG, "##didSendDataBlock");
                // 进度消息
                if (task.getTotal() != 0 && task.getCommand().equals(CommandManager.COMMAND_LOG)) {
                    Log.d(TAG, "progressSettings" + task.getProgress());
                    if (task.getProgress() == 0) {
                        halt();
                    }
                    // The first two bytes of the task data are read as an unsigned 16-bit value
                    // and passed to onProgress as the error code.
                    int errorCode = ByteUtils.bytes2U16(task.getData(), 0);
                    if (asBluetoothCallback != null && task != null) {
                        asBluetoothCallback.onProgress(task.getProgress(), task.getTotal(), errorCode);
                    }
                }
                // postExecute runs once for each block after which the command reports success.
                // The flag is then cleared so a later block must set it again.
                if (command.bTransmittingSucceeded) {
                    busy = false;
                    command.postExecute();
                    command.bTransmittingSucceeded = false;
                }
            }
            busy = false;
            return true;

        } else {
            Log.e(TAG, "蓝牙发送前处理失败。");
            busy = false;
            return false;
        }
    }

    /**
     * Asks for device information. The type is sent as a single unsigned byte with command code
     * COMMAND_GET_INFO. The reply is read through getCommandResult.
     */
    public void sendRetrieveInfoCmd(int type) {
        Task info = new Task();
        info.setTimestamp(new Timestamp(System.currentTimeMillis()));
        info.setCommand(COMMAND_GET_INFO);
        info.setData(ByteUtils.u8ToBytes(type));
        AbstractCommand bleCommand = getBleCommand(info);
        executeCmd(bleCommand);
    }

    /**
     * Same as the info request, but with COMMAND_TEST, which getBleCommand maps to the plain
     * Command class.
     */
    public void sendTestCmd(int type) {
        Task info = new Task();
        info.setTimestamp(new Timestamp(System.currentTimeMillis()));
        info.setCommand(COMMAND_TEST);
        info.setData(ByteUtils.u8ToBytes(type));
        AbstractCommand bleCommand = getBleCommand(info);
        executeCmd(bleCommand);
    }

    /**
     * Encodes the date with ByteUtils.timeToByte and sends it as an ordinary command.
     */
    public void sendTimesettingCmd(Date date) {
        Task task = new Task();
        task.setTimestamp(new Timestamp(System.currentTimeMillis()));
        task.setCommand(COMMAND_ORDINARY);
        task.setData(ByteUtils.timeToByte(date));
        AbstractCommand bleCommand = getBleCommand(task);
        executeCmd(bleCommand);
    }

    /**
     * Maps a task's command code to its command class. COMMAND_TEST, COMMAND_ORDINARY and any
     * unknown code all give a plain Command.
     */
    private AbstractCommand getBleCommand(Task task) {
        AbstractCommand bleCommand = null;
        switch (task.getCommand()) {
            case COMMAND_LOG:
                bleCommand = new LogCommand(task);
                break;
            case COMMAND_GET_INFO:
                bleCommand = new QueryInfoCommand(task);
                break;
            case COMMAND_COMMON:
                bleCommand = new CommonCommand(task);
                break;
            case COMMAND_ORDINARY:
                bleCommand = new Command(task);
                break;
            case COMMAND_TEST:
            default:
                bleCommand = new Command(task);
                break;
        }
        return bleCommand;
    }

    /**
     * Writes one packet without waiting for a write response. Nothing is sent, and no error is
     * raised, when the TX characteristic has not been discovered.
     */
    private void sendData(byte[] value) {
        Log.d(TAG, "Data to send: " + ByteUtils.bytesToHexString(value));
        BluetoothGattCharacteristic tx = BluetoothGattSingleton.getCommandTxCharacteristic();
        if (tx != null) {
            tx.setValue(value);
            tx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            Log.d(TAG, "write result: " + BluetoothGattSingleton.getGatt().writeCharacteristic(tx));
        }
    }

    /**
     * Sends a common command tagged with the device ID, then counts the stored tasks with command
     * COMMAND_LOG or "05". Example: 3 log tasks and 2 tasks with code "05" return 5.
     */
    public int sendRetrieveLogCmdWithDeviceTag(String deviceID) {
        Log.d(CommandManager.TAG, "sendRetrieveLogCmd start");
        Task info = new Task();
        info.setTimestamp(new Timestamp(System.currentTimeMillis()));
        info.setCommand(CommandManager.COMMAND_COMMON);
        info.setData(new byte[0]);
        info.setParameter(deviceID);
        AbstractCommand bleCommand = getBleCommand(info);
        executeCmd(bleCommand);
        DaoSession session = AzureSphereApplication.getSession();
        Long logTaskCount = session.getTaskDao().queryBuilder().where(TaskDao.Properties.Command.eq(CommandManager.COMMAND_LOG)).count();
        Long code05TaskCount = session.getTaskDao().queryBuilder().where(TaskDao.Properties.Command.eq("05")).count();
        Log.d(CommandManager.TAG, "sendRetrieveLogCmd end");
        return (int) (logTaskCount + code05TaskCount);
    }

    /**
     * Replays the stored log tasks newest first by timestamp, running each one to completion
     * before starting the next. The loop stops early once halt() clears keepSync. onFinish is
     * called in either case. The return value is the number of stored tasks, not the number
     * actually run.
     */
    public int sendFetchLogCmd() {
        Log.d(CommandManager.TAG, "sendFetchLogCmd start");
        keepSync = true;
        List<Task> taskList = AzureSphereApplication.getSession().getTaskDao().queryBuilder().where(TaskDao.Properties.Command.eq(CommandManager.COMMAND_LOG)).orderDesc(TaskDao.Properties.Timestamp).list();
        if (taskList != null) {
            for (Task task : taskList) {
                if (keepSync) {
                    // 每次执行新任务的时候，详见preExecute
                    AbstractCommand bleCommand = getBleCommand(task);
                    executeCmd(bleCommand);
                } else {
                    break;
                }
            }
        }
        if (asBluetoothCallback != null) {
            asBluetoothCallback.onFinish();
        }
        Log.d(CommandManager.TAG, "sendFetchLogCmd end");
        return taskList.size();
    }

    /**
     * Sends a common command whose parameter is "TEST" followed by the IMEI. Any reply is left on
     * the command for getCommandResult.
     */
    public void getMaxLogSequence(String imei) {

        Log.d(CommandManager.TAG, "getMaxLogSequence start");
        Task info = new Task();
        info.setTimestamp(new Timestamp(System.currentTimeMillis()));
        info.setCommand(CommandManager.COMMAND_COMMON);
        info.setData(new byte[0]);
        info.setParameter("TEST" + imei);
        AbstractCommand bleCommand = getBleCommand(info);
        executeCmd(bleCommand);

    }

    /**
     * Stops a running sendFetchLogCmd only between tasks. It has no effect on a command that
     * executeCmd is already running.
     */
    public void halt() {
        keepSync = false;
    }
}
