package com.elreria.azuresphere.bluetooth.command;

import com.elreria.azuresphere.models.entity.Task;

import java.nio.ByteBuffer;
import java.util.HashMap;

public abstract class AbstractCommand {

    /**
     * Largest slice beforeSendCmd copies into txData per write; a longer frame goes out over
     * several writes.
     */
    public static final int PACKET_SIZE = 20;
    /**
     * Bytes requested per "04" log read.
     */
    public static final int BLOCK_SIZE = 128;

    //Transmitting flag
    public boolean bTimeout;
    public volatile boolean bIsDataPacketTransmitting;
    public boolean bIsCmdDataSending;
    public boolean bIsDataBlockTransmitting;
    public boolean bTransmittingSucceeded;

    //Return Value after execute
    public HashMap returnValue;

    //MAGIC WORD
    public byte[] MAGIC_WORD_HEADER = new byte[]{(byte) 0xAA, (byte) 0x55};

    //Data buffer
    public ByteBuffer txData;  // Data in to be send
    public ByteBuffer rxData;  // Data in return from device

    protected ByteBuffer cmdData; // Data including full command package(header+command+size+data+checksum)


    //Task
    protected Task task;

    public AbstractCommand(Task task) {
        this.task = task;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public abstract boolean preExecute();

    public abstract void beforeSendCmd();     // Call Before Send Data Packet for Data buffer preparing

    public abstract boolean didSendPacket();  // Call After Send Data Packet

    public abstract boolean didSendCmd();     // Call After Send Command Data

    public abstract boolean didSendDataBlock();         // Call After Send Data Block

    public abstract boolean postExecute();    // Call After All Command Data Tx/Rx

    public abstract boolean verifyData(byte[] data);

    /**
     * clear() only resets position and limit; old bytes stay in the arrays until they are
     * overwritten.
     */
    public void resetBuffer() {
        if (txData != null)
            txData.clear();
        if (rxData != null)
            rxData.clear();
    }
}
