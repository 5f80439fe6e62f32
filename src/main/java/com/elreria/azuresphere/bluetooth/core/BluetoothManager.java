package com.elreria.azuresphere.bluetooth.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Opens and closes the GATT connection to one device. Subclasses set mGattCallback after the
 * constructor; it is read when connecting, and the open gatt is kept in BluetoothGattSingleton.
 */
public abstract class BluetoothManager {
    private static final String TAG = "BluetoothManager";

    protected Context context;
    protected BluetoothGattCallback mGattCallback;
    protected int mConnectionState;
    protected IAzureSphereBluetooth asBluetoothCallback;
    private BluetoothDevice device;

    public BluetoothManager(Context context) {
        this.context = context;
    }

    public BluetoothManager(Context context, BluetoothDevice device) {
        this(context);
        this.device = device;
    }

    public abstract void processStep(Intent intent);

    public void setAsBluetoothCallback(IAzureSphereBluetooth callback) {
        asBluetoothCallback = callback;
    }

    public void connectDeviceByAddress(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null) {
            Log.e(TAG, "No adapter or address to connect");
            return;
        }
        device = adapter.getRemoteDevice(address);
        Log.d(TAG, "Connect to " + address);
        BluetoothGattSingleton.setGatt(device.connectGatt(context, false, mGattCallback));
    }

    public void disconnect() {
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
