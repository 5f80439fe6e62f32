package com.elreria.azuresphere.bluetooth.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elreria.azuresphere.R;
import com.elreria.azuresphere.bluetooth.data.File;
import com.elreria.azuresphere.bluetooth.data.Statics;
import com.elreria.azuresphere.pages.device.SuotaUpgradeActivity;
import com.elreria.azuresphere.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sends a firmware image to the device over SUOTA. After connecting it subscribes to the status
 * characteristic and reads the firmware revision, sent as "VERSION". Each GATT event then becomes
 * a "BluetoothGattUpdate" broadcast whose "step" SuotaUpgradeActivity hands back to processStep:
 * 1 memory type and bank, 2 patch length, 3 next chunk of the block, 4 block or image complete
 * (next block, end of transfer, then reboot); 0 an error status in "error".
 */
public class SuotaManager extends BluetoothManager {
    private static final String TAG = "SuotaManager";

    private static final int MEMORY_TYPE_SPI_IMAGE = 0x13;
    private static final int IMAGE_BANK = 0; // the older of the two image banks
    private static final int END_OF_TRANSFER = 0xFE000000;
    private static final int REBOOT = 0xFD000000;
    private static final int STATUS_CMP_OK = 0x02;
    private static final int STATUS_IMG_STARTED = 0x10;

    private File file;
    private int block;
    private int chunk;
    private boolean ended;

    public SuotaManager(Context context) {
        super(context);
        mGattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                BluetoothGattService service = gatt.getService(Statics.SUOTA_SERVICE_UUID);
                if (service == null) {
                    Log.e(TAG, "SUOTA service is missing");
                    sendStep(0);
                    return;
                }
                BluetoothGattCharacteristic statusCharacteristic = service.getCharacteristic(Statics.SUOTA_SERV_STATUS_UUID);
                gatt.setCharacteristicNotification(statusCharacteristic, true);
                BluetoothGattDescriptor descriptor = statusCharacteristic.getDescriptor(Statics.CLIENT_CONFIG_DESCRIPTOR);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                BluetoothGattService service = gatt.getService(Statics.DEVICE_INFO_SERVICE_UUID);
                gatt.readCharacteristic(service.getCharacteristic(Statics.FIRMWARE_REVISION_UUID));
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                Intent intent = new Intent("VERSION");
                intent.putExtra("v", Integer.parseInt(characteristic.getStringValue(0).trim()));
                SuotaManager.this.context.sendBroadcast(intent);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (characteristic.getUuid().equals(Statics.SUOTA_PATCH_LEN_UUID)
                        || characteristic.getUuid().equals(Statics.SUOTA_PATCH_DATA_UUID)) {
                    sendStep(3);
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                int status = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                Log.d(TAG, "SUOTA status: " + status);
                if (status == STATUS_IMG_STARTED) {
                    sendStep(2);
                } else if (status == STATUS_CMP_OK) {
                    sendStep(4);
                } else {
                    Intent intent = new Intent("BluetoothGattUpdate");
                    intent.putExtra("step", 0);
                    intent.putExtra("error", status);
                    SuotaManager.this.context.sendBroadcast(intent);
                }
            }
        };
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFileBlockSize(int blockSize) {
        file.setBlockSize(blockSize);
    }

    @Override
    public void processStep(Intent intent) {
        int step = intent.getIntExtra("step", -1);
        Log.d(TAG, "step " + step);
        switch (step) {
            case 1:
                if (file == null) {
                    finish(R.string.firmwareUpdateFailed);
                    return;
                }
                getActivity().startUpdate();
                block = 0;
                chunk = 0;
                ended = false;
                write(Statics.SUOTA_MEM_DEV_UUID, intToBytes(MEMORY_TYPE_SPI_IMAGE << 24 | IMAGE_BANK));
                break;
            case 2:
                write(Statics.SUOTA_PATCH_LEN_UUID, ByteUtils.u16ToBytes(file.getBlockSize(block)));
                break;
            case 3:
                byte[][] chunks = file.getChunks(block);
                if (chunk < chunks.length) {
                    write(Statics.SUOTA_PATCH_DATA_UUID, chunks[chunk++]);
                }
                break;
            case 4:
                if (ended) {
                    write(Statics.SUOTA_MEM_DEV_UUID, intToBytes(REBOOT));
                    finish(R.string.firmwareUpdated);
                    return;
                }
                block++;
                chunk = 0;
                showProgress(block * 100 / file.getNumberOfBlocks());
                if (block == file.getNumberOfBlocks()) {
                    ended = true;
                    write(Statics.SUOTA_MEM_DEV_UUID, intToBytes(END_OF_TRANSFER));
                } else if (file.getBlockSize(block) != file.getBlockSize(block - 1)) {
                    sendStep(2);
                } else {
                    sendStep(3);
                }
                break;
            case 0:
                Log.e(TAG, "SUOTA error: " + intent.getIntExtra("error", 0));
                finish(R.string.firmwareUpdateFailed);
                break;
        }
    }

    private SuotaUpgradeActivity getActivity() {
        return (SuotaUpgradeActivity) context;
    }

    private void sendStep(int step) {
        Intent intent = new Intent("BluetoothGattUpdate");
        intent.putExtra("step", step);
        context.sendBroadcast(intent);
    }

    private void write(java.util.UUID uuid, byte[] value) {
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        BluetoothGattCharacteristic characteristic = gatt.getService(Statics.SUOTA_SERVICE_UUID).getCharacteristic(uuid);
        characteristic.setValue(value);
        gatt.writeCharacteristic(characteristic);
    }

    private static byte[] intToBytes(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    private void showProgress(int progress) {
        Intent intent = new Intent("ProgressUpdate");
        intent.putExtra("progress", progress);
        context.sendBroadcast(intent);
        getActivity().getProgressBar().setProgress(progress);
        ((TextView) getActivity().findViewById(R.id.txtFirmwareUpdateProgressPercentage)).setText(progress + "%");
    }

    /** Shows the outcome and the button that closes the screen. */
    private void finish(int prompt) {
        ((TextView) getActivity().findViewById(R.id.txtFirmwareUpgradePrompt)).setText(prompt);
        getActivity().findViewById(R.id.btnUpdateFinished).setVisibility(View.VISIBLE);
    }
}
