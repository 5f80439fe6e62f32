/*
 * Downloads a log from the device one block at a time, checks each reply frame and each group's
 * CRC, and passes the collected bytes on for parsing. preExecute resets the state for one run.
 * didSendPacket decides when a full reply frame is in rxData. didSendDataBlock then verifies that
 * frame, appends its payload to dataBuffer, updates the task's progress and total, and either
 * rewrites the task data to request another block or ends the run. postExecute parses the buffer
 * and deletes the task. Returning true keeps the exchange going; false ends it, and
 * bTransmittingSucceeded is set only when the download completes.
 */
package com.elreria.azuresphere.bluetooth.command;

import android.os.SystemClock;
import android.util.Log;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.models.entity.Task;
import com.elreria.azuresphere.utils.ByteUtils;
import com.elreria.azuresphere.utils.app.DivingUtil;

import java.nio.ByteBuffer;

public class LogCommand extends Command {
    private static final String TAG = "LogCommand";
    public LogCommand(Task task){
        super(task);
    }

    private int packetCounter;
    /**
     * Counts consecutive reply frames that fail verifyData; it is reset after each accepted block,
     * and the third failure ends the run.
     */
    private int retryCounter;
    /**
     * Number of blocks accepted in this run; at each multiple of 16 (0, 16, 32...) the next
     * accepted block starts a new group whose header gives its size.
     */
    private int datablockCounter;
    /**
     * Holds the payload of every accepted block in order; its position is the number of bytes
     * received so far.
     */
    private ByteBuffer dataBuffer;
    /**
     * True while probing, after a full group, whether the device has another group; a seven-byte
     * reply in that state ends the run as a success.
     */
    private boolean tryNextBlock;
    /**
     * Byte size of the current group, taken from its header and used to size the last block
     * request.
     */
    private int fileSize;

    @Override
    public boolean preExecute() {
        // Clears all per-run state so a reused command starts again from block zero; the buffer
        // holds 6 * 1024 = 6144 bytes, which bounds the whole download.
        packetCounter = 0;
        retryCounter = 0;
        datablockCounter = 0;
        tryNextBlock = false;
        fileSize = 0;
        dataBuffer = ByteBuffer.allocate(6*1024);
        return  super.preExecute();
    }

    @Override
    public boolean didSendPacket() {
        // A frame is complete when the bytes received equal the length byte at index 3 plus six
        // framing bytes, e.g. length 10 needs 16 bytes; the absolute get leaves the position
        // unchanged. Returning false stops waiting for more packets.
        if (rxData.position() >= 6) {
            int dataLen = rxData.get(3) & 0xff;
            Log.d(TAG,"dataLength>>"+dataLen);
            if (rxData.position() - 6 == dataLen) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean didSendDataBlock() {
        Log.d(TAG,"Cursor: "+rxData.position());

        byte[] dataBytes = ByteUtils.subBytes(rxData.array(),0,rxData.position());
        Log.d(TAG,"2>>"+ByteUtils.bytesToHexString(dataBytes));
        if(verifyData(dataBytes)){
            Log.d(TAG,">>Verify passed.");
            if(rxData !=null){
                // Inside the payload, byte 8 holds the block data length and the block data starts
                // at byte 9; the block is taken only once all of it has arrived.
                int dataLen = rxData.array()[8]&0xff;
                if( rxData.position() >= 9 + dataLen){
                    byte[] dataArray = ByteUtils.subBytes(rxData.array(), 9, dataLen);
                    if(dataLen==1&&(dataArray[0]&0xff) ==0x80){
                        Log.d(TAG,">>Error");
                    }
                    // Stops the run without marking success rather than overflow the 6144-byte
                    // buffer.
                    if(dataArray.length > dataBuffer.remaining()){
                        Log.d(TAG,"data exceeds buffer capacity");
                        return false;
                    }
                    dataBuffer.put(dataArray);
                    // Clearing rxData readies it for the next frame, and retryCounter restarts so
                    // only consecutive failures count.
                    rxData.clear();
                    packetCounter = 0;
                    retryCounter = 0;
                    int pendingTotal,pendingProgress;
                    pendingProgress = task.getProgress();
                    // At the first block of each group of 16, the group header is read from the
                    // buffer: the u16 at 4 + datablockCounter * BLOCK_SIZE gives finalOffset, and
                    // the type byte at the start of the buffer picks the base size.
                    if(datablockCounter%16 == 0){
                        tryNextBlock = false;
                        Log.d(TAG,"New Data block...");
                        Log.d(TAG,">>"+dataBuffer.position());
                        byte[] data = ByteUtils.subBytes(dataBuffer.array(),0,dataBuffer.position());
                        Log.d(TAG,"##>>>"+ByteUtils.bytesToHexString(data));
                        if(data!=null&&data.length >10){
                            if(data[0]==4){
                                // Guards the two-byte read at indexes 4 and 5 past the group
                                // start; a buffer too short to hold them ends the run.
                                if(5 + datablockCounter*BLOCK_SIZE >= data.length){
                                    Log.d(TAG,"wrong data size");
                                    return false;
                                }
                                Log.d(TAG,">>>"+(0xff & data[4 + datablockCounter*BLOCK_SIZE])+"/"+(0xff & data[5+ datablockCounter*BLOCK_SIZE]));
                                int finalOffset = ByteUtils.bytes2U16(data,4 + datablockCounter*BLOCK_SIZE);
                                // For type 4 the size is 128 plus four bytes per offset unit, e.g.
                                // finalOffset 100 gives 528; blockCount rounds up, so a partial
                                // block counts as one.
                                fileSize = 128+finalOffset*4;
                                Log.d(TAG,"Offset>>"+finalOffset);
                                int blockCount = (int) Math.ceil(((double)fileSize)/BLOCK_SIZE);
                                // The first group sets the task total; each later group adds its
                                // blocks to the running total.
                                pendingTotal = datablockCounter==0?blockCount:task.getTotal()+blockCount;
                                task.setTotal(pendingTotal);
                                Log.d(TAG,"offsetInAll: "+(datablockCounter/16*480+finalOffset));
                                Log.d(TAG,"File size: "+fileSize);
                            } else if(data[0]==5||data[0]==6){
                                Log.d(TAG,"dataCounter : "+datablockCounter);
                                if(5 + datablockCounter*BLOCK_SIZE >= data.length){
                                    Log.d(TAG,"wrong data size");
                                    return false;
                                }
                                Log.d(TAG,">>>"+(0xff & data[4 + datablockCounter*BLOCK_SIZE])+"/"+(0xff & data[5+ datablockCounter*BLOCK_SIZE]));
                                int finalOffset = ByteUtils.bytes2U16(data,4 + datablockCounter*BLOCK_SIZE);
                                // Types 5 and 6 use a base of 256, e.g. finalOffset 100 gives 656;
                                // the total is then updated as for type 4.
                                fileSize = 256+finalOffset*4;
                                Log.d(TAG,"Offset>>"+finalOffset);
                                int blockCount = (int) Math.ceil(((double)fileSize)/BLOCK_SIZE);
                                pendingTotal = datablockCounter==0?blockCount:task.getTotal()+blockCount;
                                task.setTotal(pendingTotal);
                                Log.d(TAG,"offsetInAll: "+(datablockCounter/16*448+finalOffset));
                                Log.d(TAG,"File size: "+fileSize);
                            }
                        }
                    }
                    datablockCounter++;
                    pendingProgress++;
                    // The total is read again because the header step above may have just changed
                    // it.
                    pendingTotal = task.getTotal();
                    task.setProgress(pendingProgress);
                    Log.d(TAG,">Received data block"+pendingProgress+" / "+ pendingTotal);
                    // While blocks remain, the task data is rewritten as the next request, cmdData
                    // is cleared and super.preExecute is run again; the 50 ms sleep spaces out the
                    // requests.
                    if(pendingProgress<pendingTotal){
                        rxData.clear();
                        packetCounter = 0;
                        byte[] taskData = task.getData();
                        byte[] packNo = ByteUtils.u16ToBytes(pendingProgress);
                        // The block number is the u16 at bytes 2-3, after the log sequence.
                        taskData[2] = packNo[0];
                        taskData[3] = packNo[1];
                        int len = BLOCK_SIZE;
                        // Only the final block asks for the remainder, fileSize minus the bytes of
                        // the earlier blocks; byte 4 of the request keeps the low eight bits of
                        // the length.
                        if(pendingProgress==pendingTotal-1){
                            len = fileSize - pendingProgress*BLOCK_SIZE;
                        }
                        taskData[4] = (byte) (len&0xff);
                        task.setData(taskData);
                        cmdData.clear();
                        super.preExecute();
                        SystemClock.sleep(50);
                        return true;
                    }else{
                        // After the last known block, the current group is checked, with groups
                        // starting every 2048 bytes, e.g. progress 16 gives group 0 at byte 0 and
                        // progress 20 gives group 1 at byte 2048.
                        int blockIndex = (pendingProgress-1)/16;
                        byte[] allData = dataBuffer.array();
                        int blockLength = 2 * 1024;
                        int start = blockIndex * blockLength;
                        byte[] dataBytesToVerify = ByteUtils.subBytes(allData,start,dataBuffer.position()-start);
                        if(dataBytesToVerify!=null&&dataBytesToVerify.length >10){
                            if(dataBytesToVerify[0]==4){
                                // The expected CRC is the u16 at byte 66 of the group; for type 4
                                // it covers everything after the first 128 bytes, for types 5 and
                                // 6 everything after the first 256. A mismatch ends the run
                                // without success.
                                int expectedPackCRC16 = ByteUtils.bytes2U16(dataBytesToVerify,64+2);
                                byte[] profileData = ByteUtils.subBytes(dataBytesToVerify,128,dataBytesToVerify.length-128);
                                if(!verifyDepthData(profileData,expectedPackCRC16)){
                                    return false;
                                }
                            } else if(dataBytesToVerify[0]==5||dataBytesToVerify[0]==6){
                                int expectedPackCRC16 = ByteUtils.bytes2U16(dataBytesToVerify,64+2);
                                byte[] profileData = ByteUtils.subBytes(dataBytesToVerify,256,dataBytesToVerify.length-256);
                                if(!verifyDepthData(profileData,expectedPackCRC16)){
                                    return false;
                                }
                            }
                        }

                        // When the total ends exactly on a group boundary, one more block is
                        // requested to see whether another group follows; len stays BLOCK_SIZE
                        // here because progress equals the total. tryNextBlock limits this to one
                        // probe per boundary.
                        if(pendingProgress == pendingTotal&&!tryNextBlock&&pendingProgress%16==0){
                            Log.d(TAG,"Try if next block exist");
                            tryNextBlock = true;
                            rxData.clear();
                            packetCounter = 0;
                            byte[] taskData = task.getData();
                            byte[] packNo = ByteUtils.u16ToBytes(pendingProgress);
                            taskData[2] = packNo[0];
                            taskData[3] = packNo[1];
                            int len = BLOCK_SIZE;
                            if(pendingProgress==pendingTotal-1){
                                len = fileSize - pendingProgress*BLOCK_SIZE;
                            }
                            taskData[4] = (byte) (len&0xff);
                            task.setData(taskData);
                            cmdData.clear();
                            super.preExecute();
                            SystemClock.sleep(50);
                            return true;
                        }else{
                            Log.d(TAG,">Finished data receiving.");
                            bTransmittingSucceeded = true;
                            return false;
                        }
                    }
                }else if(rxData.position()==7){
                    byte[] buffer = ByteUtils.subBytes(rxData.array(),4,1);
                    if((buffer[0]&0xff)==0x80){
                        Log.d(TAG,">>Error");
                    }
                    if(tryNextBlock){
                        Log.d(TAG,"Error>>No more data. ");
                        tryNextBlock = false;
                        Log.d(TAG,">Finished data receiving.");
                        bTransmittingSucceeded = true;
                        return false;
                    }
                }
                Log.d(TAG,"wrong data size or finished?");
                return true;
            }else{
                Log.d(TAG,"wrong data");
                return false;
            }
        }else{
            // A frame that fails verifyData is dropped and counted; the third consecutive failure
            // ends the run without success, while earlier failures let the exchange continue.
            rxData.clear();
            packetCounter = 0;
            retryCounter++;
            if (retryCounter >= 3) {
                Log.d(TAG,"超出重试次数");
                //停止通讯
                return false;
            } else {
                Log.d(TAG,"verify failed.");
                return true;
            }
        }
    }

    @Override
    public boolean postExecute() {
        Log.d(TAG,"postExecute start");
        Log.d(TAG,"Data Rx Length: "+fileSize);
        // The whole buffer, across all groups, goes to the parser before the task is deleted.
        byte[] data = ByteUtils.subBytes(dataBuffer.array(),0,dataBuffer.position());
        Log.d(TAG,">>"+ByteUtils.bytesToHexString(data));
        //解析二进制数据
        DivingUtil.generateDivingLogByRawData(data);
        //删除任务
        AzureSphereApplication.getSession().getTaskDao().delete(task);
        Log.d(TAG,"postExecute end");
        return true;
    }

    /**
     * Computes CRC16 Modbus over the profile bytes and compares it as a u16 with the expected
     * value, logging both numbers on a mismatch.
     */
    private boolean verifyDepthData(byte[] dataBytes, int expectedCRC16) {
        boolean bReturn = false;
        int packetCRC16 = ByteUtils.bytes2U16(ByteUtils.CRC16Modbus(dataBytes));
        if (packetCRC16 != expectedCRC16) {
            Log.w(TAG, String.format("CRC16 Verification failed for log Data %d %d", expectedCRC16, packetCRC16));
        } else {
            bReturn = true;
        }
        return bReturn;
    }

    //验证命令操作状态回包
    @Override
    public boolean verifyData(byte[] cmdRxData){
        //验证数据长度以及航头
        if(  cmdRxData == null || cmdRxData.length < 6){
            return false;
        }
        int head1 = cmdRxData[0]&0xff,head2 = cmdRxData[1]&0xff;
        if( head1 !=0xaa || head2!=0x55 ){
            return false;
        }
        //验证数据长度以及长度处格式
        int dataLength = cmdRxData[3]&0xff;
        Log.d(TAG,"verifyData>>"+dataLength+"/"+cmdRxData.length);
        // The total frame length must equal the payload plus six, e.g. length 3 means a 9-byte
        // frame with its CRC at bytes 7 and 8.
        if ( dataLength != cmdRxData.length - 6) {
            return false;
        }
        //验证CRC
        byte[]  dataToVerify = ByteUtils.subBytes(cmdRxData,4,dataLength);
        dataToVerify = ByteUtils.CRC16Modbus(dataToVerify);
        if(cmdRxData.length >= 4+dataLength ){
            byte[] received = ByteUtils.subBytes(cmdRxData,4+dataLength,2);
            return ByteUtils.isCRCEqual(dataToVerify,received);
        }else{
            return false;
        }
    }
}
