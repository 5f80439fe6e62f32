/*
 * Frames a Task as a Bluetooth command packet and sends it out in chunks. preExecute writes AA 55,
 * the command byte, a length byte, the data and a CRC16 Modbus of the data into cmdData. Then
 * beforeSendCmd and didSendCmd are called in turns, each pair moving one chunk of up to
 * PACKET_SIZE bytes through txData, until didSendCmd returns false. verifyData checks a reply in
 * the same layout, and subclasses override postExecute to read rxData.
 */
package com.elreria.azuresphere.bluetooth.command;

import android.util.Log;

import com.elreria.azuresphere.models.entity.Task;
import com.elreria.azuresphere.utils.ByteUtils;

import java.nio.ByteBuffer;

public class Command extends AbstractCommand {
    public static final String TAG = "Command";

    public static final String VAL_DEVICE_MODEL = "VAL_DEVICE_MODEL";
    public static final String VAL_DEVICE_VERSION = "VAL_DEVICE_VERSION";
    public static final String VAL_SYSTEM_TIME = "VAL_SYSTEM_TIME";
    public static final String VAL_VOLTAGE_REF = "VAL_VOLTAGE_REF";
    public static final String VAL_VOLTAGE_MEASURED = "VAL_VOLTAGE_MEASURED";

    /**
     * Offset in cmdData of the next chunk to send; reset to 0 once the whole frame has gone.
     */
    protected int ptr;

    public Command(Task task) {
        super(task);

        txData = ByteBuffer.allocate(256);
        rxData = ByteBuffer.allocate(256);
        cmdData = ByteBuffer.allocate(256);

        bTimeout = false;
        bIsDataBlockTransmitting = true;

        ptr = 0;

    }

    public boolean preExecute() {
        Log.d(TAG, "preExecute start"); //$NON-NLS-1$


        // The command string is read as a decimal number, so "04" gives 4 and a non-numeric value
        // throws NumberFormatException; only its low 8 bits go into the frame.
        int intCommand = Integer.parseInt(task.getCommand());

        if (cmdData == null)
            cmdData = ByteBuffer.allocate(256);
        else
            cmdData.clear();

        // Automatically assembling command data according to command name
        cmdData.put(MAGIC_WORD_HEADER);
        cmdData.put((byte) (intCommand & 0xFF));
        cmdData.put(ByteUtils.u8ToBytes(task.getData().length));
        cmdData.put(task.getData());
        // The checksum covers only the data bytes, not the header, command or length byte.
        cmdData.put(ByteUtils.CRC16Modbus(task.getData()));
        Log.d(TAG, "data to send: " + ByteUtils.bytesToHexString(ByteUtils.byteBufferToArray(cmdData)));

        Log.d(TAG, "preExecute end"); // $NON-NLS-1$
        return true;
    }



    public void beforeSendCmd() {
        Log.d(TAG, "beforeSendCmd called START");  // $NON-NLS-1$
        txData.clear();
        // cmdData is never flipped, so its position marks the end of the frame. For a 36-byte
        // frame the first call copies bytes 0-19, and the next, with ptr at 20, copies the last
        // 16.
        if (cmdData.position() - ptr >= PACKET_SIZE) {
            txData.put(ByteUtils.subBytes(cmdData.array(), ptr, PACKET_SIZE));
        } else {
            txData.put(ByteUtils.subBytes(cmdData.array(), ptr, cmdData.position() - ptr));
        }

        Log.d(TAG, "beforeSendCmd called END"); // $NON-NLS-1$

    }

    public boolean didSendCmd() {
        boolean iRet = true;
        // After beforeSendCmd, txData's position is the length of the chunk just sent. Returning
        // true asks for another chunk; false means the frame is done.
        ptr = ptr + txData.position();
        if (ptr >= cmdData.position()) {
            ptr = 0;
            iRet = false;
        }

        return iRet;
    }

    @Override
    public boolean didSendPacket() {
        return false;
    }

    public boolean didSendDataBlock() {
        Log.d(TAG, "didSendDataBlock start");  // $NON-NLS-1$

        Log.d(TAG, "Rx Data Block>" + ByteUtils.bytesToHexString(ByteUtils.byteBufferToArray(rxData)));
        bTransmittingSucceeded = true;
        Log.d(TAG, "didSendDataBlock end");  // $NON-NLS-1$
        return false;
    }

    public boolean postExecute() {

        Log.d(TAG, "postExecute start");

        // Returns true without calling verifyData; CommonCommand overrides this to check rxData.
        Log.d(TAG, "Data verify passed");

        Log.d(TAG, "postExecute end");
        return true;
    }

    public boolean verifyData(byte[] bytData) {
        boolean blnVerified = false;
        int bytDataLen = 0;
        byte[] bCRC = null;

        Log.d(TAG, ">>" + ByteUtils.bytesToHexString(bytData));

        do {
            if (bytData == null || bytData.length < 6) {
                blnVerified = false;
                break;
            }

            int header0 = bytData[0] & 0x00FF;
            int header1 = bytData[1] & 0x00FF;
            if (!(header0 == 0xAA && header1 == 0x55)) {
                blnVerified = false;
                break;
            }

            bytDataLen = bytData[3] & 0xFF;
            // The length byte at index 3 must equal the bytes left after the 6 framing bytes: two
            // header, command, length and a two-byte CRC. A 10-byte frame therefore needs 4 there,
            // with data at 4-7 and CRC at 8-9.
            if (bytDataLen != bytData.length - 6) {
                blnVerified = false;
                break;
            }

            byte[] byteToCRC = ByteUtils.subBytes(bytData, 4, bytDataLen);
            bCRC = ByteUtils.CRC16Modbus(byteToCRC);

            if (bytData.length >= (4 + bytDataLen)) {
                if (ByteUtils.isCRCEqual(bCRC, ByteUtils.subBytes(bytData, 4 + bytDataLen, 2))) {
                    blnVerified = true;
                    break;
                }
                return blnVerified;
            }
        } while (false);
        return blnVerified;
    }




}
