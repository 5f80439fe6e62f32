package com.elreria.azuresphere.bluetooth.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Holds the one open GATT connection and its command tx characteristic, shared by the managers
 * and the screens that drive them.
 */
public class BluetoothGattSingleton {
    private static BluetoothGatt gatt;
    private static BluetoothGattCharacteristic commandTxCharacteristic;

    private BluetoothGattSingleton() {
    }

    public static BluetoothGatt getGatt() {
        return gatt;
    }

    public static void setGatt(BluetoothGatt bluetoothGatt) {
        gatt = bluetoothGatt;
    }

    public static BluetoothGattCharacteristic getCommandTxCharacteristic() {
        return commandTxCharacteristic;
    }

    public static void setCommandTxCharacteristic(BluetoothGattCharacteristic characteristic) {
        commandTxCharacteristic = characteristic;
    }
}
