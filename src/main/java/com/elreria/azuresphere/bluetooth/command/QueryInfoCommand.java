/*
 * Sends one query to the device and turns the reply into named values. didSendPacket waits until a
 * full frame is in rxData, and didSendDataBlock verifies it and either ends with success or waits
 * for a retry. postExecute then decodes the payload into returnValue, choosing the decoding by the
 * query type in the first byte of the task data. preExecute resets the retry count before each
 * run.
 */
package com.elreria.azuresphere.bluetooth.command;

import android.util.Log;

import com.elreria.azuresphere.models.entity.Task;
import com.elreria.azuresphere.utils.ByteUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class QueryInfoCommand extends Command{
    public static final String TAG = "QueryInfoCommand";

    public QueryInfoCommand(Task task){
        super(task);
    }

    private int queryPacketCounter;
    /**
     * Verification failures in this run; only preExecute resets it, and the third failure ends the
     * run.
     */
    private int queryRetryCounter;

    @Override
    public boolean preExecute(){
        queryPacketCounter = 0;
        queryRetryCounter = 0;
        return super.preExecute();
    }

    @Override
    public boolean didSendCmd() {
        return super.didSendCmd();
    }

    @Override
    public boolean didSendPacket() {
        // A frame is complete when the bytes received equal the length byte at index 3 plus six
        // framing bytes; a null rxData keeps waiting.
        if (rxData != null && rxData.position() >= 6) {
            byte expectedLength = rxData.get(3);
            if (rxData.position() - 6 == expectedLength) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean didSendDataBlock() {
        Log.d(TAG,"RxData: "+ByteUtils.bytesToHexString(ByteUtils.byteBufferToArray(rxData)));
        // One verified frame completes the query; a failed one is discarded so a new frame can be
        // received, and the third failure ends the run without success.
        if(verifyData(ByteUtils.byteBufferToArray(rxData))){
            Log.d(TAG,"verify passed.");
            Log.d(TAG,">Finished data receiving.");
            bTransmittingSucceeded = true;
            return false;
        }else{
            if(rxData !=null){
                rxData.clear();
            }
            queryPacketCounter = 0;
            queryRetryCounter++;
            if (queryRetryCounter >= 3) {
                Log.d(TAG,"超出重试次数");
                //停止通讯
                return false;
            } else {
                Log.i(TAG,"verify failed.");
                return true;
            }
        }
    }

    public void didReceivedData(){}

    @Override
    public boolean postExecute() {
        Log.d(TAG,"postExecute start");
        // A fresh map for each run; each case stores values only when the payload has the expected
        // length, otherwise the map stays empty and postExecute still returns true.
        returnValue = new HashMap<>();
        // The payload starts at byte 4, and its length is the byte at index 3.
        byte expectedLength = rxData.get(3);
        byte[] dataArray = ByteUtils.subBytes(rxData.array(),4,expectedLength);
        Log.d(TAG,">>"+ByteUtils.bytesToHexString(dataArray));

        // the first byte of the task data selects the queried value
        byte cmdType = task.getData()[0];
        switch(cmdType){
            case 2:{//设备时间
                //判断回执数据长度
                if(dataArray.length==4){
                    ByteUtils.reverseArray(dataArray);
                    long unixStamp = ByteUtils.byteArrayToLong(dataArray,0);
                    Log.d(TAG,"UnixStamp: "+unixStamp);
                    Date date = new Date(unixStamp*1000);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    Log.w(TAG,sdf.format(date));
                    returnValue.put(VAL_SYSTEM_TIME,date);
                }
                break;
            }
            case 3:{
                if(dataArray.length>=15){
                    // The version is little-endian in bytes 12 and 13, e.g. 0x05 then 0x01 gives 1
                    // * 256 + 5 = 261.
                    int version =(dataArray[13]&0xff) * 256 +(dataArray[12] &0xff) ;
                    // The byte keeps its sign, so model bytes above 0x7F come out negative.
                    int model = dataArray[14];
                    returnValue.put(VAL_DEVICE_VERSION,version);
                    returnValue.put(VAL_DEVICE_MODEL,model);
                }
                break;
            }

            case 4:{
                if(dataArray.length==2){
                    int adc = ByteUtils.bytes2U16(dataArray);
                    returnValue.put("adc",adc);
                }
                break;
            }
            case 5:{
                if(dataArray.length==4){
                    // The first two bytes are stored as pressure and the next two as pressureSurf.
                    int pressure = ByteUtils.bytes2U16(ByteUtils.subBytes(dataArray,0,2));
                    returnValue.put("pressure",pressure);
                    int pressureSurf = ByteUtils.bytes2U16(ByteUtils.subBytes(dataArray,2,2));
                    returnValue.put("pressureSurf",pressureSurf);
                }
                break;
            }
            case 6:{
                if(dataArray.length==2){
                    int reset = ByteUtils.bytes2U16(dataArray);
                    returnValue.put("reset",reset);
                }
                break;
            }
            case 7:{
                if(dataArray.length==2){
                    int pSurface = ByteUtils.bytes2U16(dataArray);
                    returnValue.put("pSurface",pSurface);
                }
                break;
            }
            case 8:{
                if(dataArray.length==2){
                    int mcuTemp = ByteUtils.bytes2U16(dataArray);
                    returnValue.put("mcuTemp",mcuTemp);
                }
                break;
            }
            case 9:{
                if(dataArray.length==2){
                    int compass = ByteUtils.bytes2U16(dataArray);
                    returnValue.put("compass",compass);
                }
                break;
            }
            case 10:{
                if(dataArray.length==2){
                    int temperature = ByteUtils.bytes2U16(dataArray);
                    returnValue.put("temperature",temperature);
                }
                break;
            }

            case 11:{
                if(dataArray.length==2){
                    int deviceTag = ByteUtils.bytes2U16(dataArray);
                    returnValue.put("deviceTag",deviceTag);
                }
                break;
            }
            case 12:{
                if(dataArray.length==1){
                    // The single byte is masked to the range 0 to 255.
                    int pCalibration = ByteUtils.bytes2U8(dataArray)&0xFF;
                    returnValue.put("pCalibration",pCalibration);
                }
                break;
            }
            case 1:{
                if(dataArray.length==2){
                    // Byte 0 is stored as the reference voltage and byte 1 as the measured
                    // voltage, both cast from signed bytes without masking.
                    int refVoltage = (int)dataArray[0];
                    int voltageMeasured = (int)dataArray[1];
                    returnValue.put(VAL_VOLTAGE_MEASURED,voltageMeasured);
                    returnValue.put(VAL_VOLTAGE_REF,refVoltage);
                }
                break;
            }

            default:break;
        }
        Log.d(TAG,"postExecute end");
        return true;
    }
}
