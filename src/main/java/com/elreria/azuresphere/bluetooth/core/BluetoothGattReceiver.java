package com.elreria.azuresphere.bluetooth.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Base receiver for the broadcasts a BluetoothManager sends; subclasses act on the intent after
 * calling super.onReceive.
 */
public class BluetoothGattReceiver extends BroadcastReceiver {
    private static final String TAG = "BluetoothGattReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, ">>" + intent.getAction());
    }
}
