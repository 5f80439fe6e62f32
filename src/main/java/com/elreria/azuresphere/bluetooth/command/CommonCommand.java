/*
 * Handles a reply that reports two 16-bit counts, the highest log sequence and the number of logs
 * the device holds, and turns them into queued "04" read tasks. postExecute verifies the frame
 * and, unless the task parameter starts with TEST, passes both counts and the parameter, used as
 * device tag, to createQueryLogInfoTask. That method clears every pending 04 task and queues reads
 * for sequences above the value DivingUtil reports. When that value differs from the stored log
 * count, it also deletes and queues again the gaps in the stored logs of the default device.
 */
package com.elreria.azuresphere.bluetooth.command;

import android.util.Log;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.models.DaoSession;
import com.elreria.azuresphere.models.DeviceDao;
import com.elreria.azuresphere.models.DiveLogDao;
import com.elreria.azuresphere.models.LogBriefDao;
import com.elreria.azuresphere.models.TaskDao;
import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.models.entity.DiveLog;
import com.elreria.azuresphere.models.entity.LogBrief;
import com.elreria.azuresphere.models.entity.Task;
import com.elreria.azuresphere.utils.ByteUtils;
import com.elreria.azuresphere.utils.app.DivingUtil;

import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;

public class CommonCommand extends Command {
    private static final String TAG = "CommonCommand";

    public CommonCommand(Task task) {
        super(task);
    }

    @Override
    public boolean postExecute() {
        Log.d(TAG, "postExecute start");
        boolean bRet = true;

        if (!super.verifyData(ByteUtils.byteBufferToArray(rxData))) {
            Log.w(TAG, "Verify failed");
            bRet = false;
            Log.d(TAG, "postExecute end");
            return bRet;
        }

        returnValue = new HashMap();
        // The absolute get(3) leaves rxData's position unchanged.
        int dataLen = rxData.get(3) & 0xFF;
        Log.d(TAG, ByteUtils.bytesToHexString(ByteUtils.byteBufferToArray(rxData)));
        Log.d(TAG, "dataLength>>"+dataLen);
        // The payload starts after the header, command and length byte; its length comes from
        // index 3, which verifyData has already checked.
        byte[] rxInfo = ByteUtils.subBytes(rxData.array(), 4, dataLen);
        Log.d(TAG, ">>" + ByteUtils.bytesToHexString(rxInfo));

        // Create pack query task
        if (rxInfo.length == 4) {
            // The first two payload bytes give the sequence and the next two the count; a payload
            // of any other length leaves returnValue empty and still returns true.
            int maxLogSequence = ByteUtils.bytes2U16(ByteUtils.subBytes(rxInfo, 0, 2));
            int logCount = ByteUtils.bytes2U16(ByteUtils.subBytes(rxInfo, 2, 2));

            if (task.getParameter() != null && task.getParameter().startsWith("TEST")) {
                // TEST tasks only report the counts through returnValue and queue nothing.
                returnValue.put("maxLogSequence", maxLogSequence);
                returnValue.put("logCount", logCount);
                Log.d(TAG, "maxLogSequence: "+ maxLogSequence + " / logCount: "+logCount);
            } else {
                //Create Task to get missed logs
                createQueryLogInfoTask(maxLogSequence, logCount, task.getParameter());
            }
        }

        Log.d(TAG, "postExecute end");
        return bRet;
    }

    public void createQueryLogInfoTask(int maxLogSequence, int logCount, String deviceTag) {
        Log.d(TAG, "createQueryLogInfoTask start");
        int existLogsFromMaxLogSequence = DivingUtil.getExistLogsFromMaxLogSequence(deviceTag);

        DaoSession session = AzureSphereApplication.getSession();

        //Remove all out date command
        List<Task> outdateTasks = session.getTaskDao().queryBuilder().where(TaskDao.Properties.Command.eq("04")).list();
        // Every pending 04 task is removed before the device check, so they are gone even when the
        // method returns early below.
        session.getTaskDao().deleteInTx(outdateTasks);

        //Get default device
        Device device = session.getDeviceDao().queryBuilder().where(DeviceDao.Properties.DefaultDevice.eq(true)).unique();

        // Without a default device or its serial number nothing is queued, since the stored-log
        // queries filter on that serial number.
        if (device == null) {
            Log.d(TAG, "createQueryLogInfoTask end");
            return;
        }

        String deviceSN = device.getSerialNumber();
        if (deviceSN == null) {
            Log.d(TAG, "createQueryLogInfoTask end");
            return;
        }

        //Get total log count stored for this device
        long storedLogCount = session.getDiveLogDao().queryBuilder().where(DiveLogDao.Properties.Device.eq(deviceSN),
                DiveLogDao.Properties.DeviceTag.eq(deviceTag)).count();
        Log.d(TAG, "Found log in device: " + storedLogCount);

        //Counted log count should be sync
        int totalLogNeedToCheck = maxLogSequence - existLogsFromMaxLogSequence;
        // The number of new sequences is capped at logCount. With maxLogSequence 50, existing
        // value 45 and logCount 100 it is 5, queuing 50 down to 46; with logCount 3 only 50, 49
        // and 48 are queued.
        totalLogNeedToCheck = (totalLogNeedToCheck > logCount) ? logCount : totalLogNeedToCheck;

        if (maxLogSequence > existLogsFromMaxLogSequence) {
            for (int i = 1; i <= totalLogNeedToCheck; i++) {

                //get log sequence from max to i
                int logSequence = maxLogSequence - i + 1;
                //Check if Command 04 and parameter logSequence is exist?
                Task logTask = session.getTaskDao()
                        .queryBuilder()
                        .where(TaskDao.Properties.Command.eq("04"), TaskDao.Properties.Parameter.eq(logSequence))
                        .unique();

                if (logTask == null) {
                    //Create new Task for reading log
                    logTask = new Task();
                    logTask.setTimestamp(new Timestamp(System.currentTimeMillis()));
                    logTask.setCommand("04");

                    //make data
                    ByteBuffer bb = ByteBuffer.allocate(5);
                    bb.put(ByteUtils.u16ToBytes(logSequence));      //set log sequence
                    bb.put(ByteUtils.u16ToBytes(0));                //set offset
                    bb.put(ByteUtils.u8ToBytes(BLOCK_SIZE));         //set length
                    byte[] by = bb.array();
                    logTask.setData(by);
                    Log.d(TAG, ">>" + ByteUtils.bytesToHexString(by));

                    logTask.setParameter("0");
                    logTask.setProgress(0);
                    logTask.setTotal(1);

                    session.getTaskDao().insert(logTask);
                }
            }
        }

        Log.d(TAG, "existLog: " + existLogsFromMaxLogSequence + " logCount: " + storedLogCount);
        //If counted stored log and existed log is different
        if (existLogsFromMaxLogSequence != storedLogCount) {
            Log.d(TAG, "Log missed");

            int startSeq = 1;
            // When the device holds fewer logs than the highest sequence, the window covers only
            // its newest logCount sequences, and maxLogSequence is reused as the window size: 50
            // and 20 give startSeq 31 and sequences 31 to 50. Otherwise the window is 1 to
            // maxLogSequence.
            if (maxLogSequence > logCount) {
                startSeq = maxLogSequence - logCount + 1;
                maxLogSequence = logCount;
            }

            //Log file is missed
            int[] logSeq = new int[maxLogSequence];
            //init missed array
            for (int i = 0; i < maxLogSequence; i++)
                logSeq[i] = 0;

            //Mark found log
            List<DiveLog> list = session.getDiveLogDao().queryBuilder()
                    .where(DiveLogDao.Properties.Device.eq(deviceSN),
                            DiveLogDao.Properties.DeviceTag.eq(deviceTag)).list();
            // Stored logs outside the window, such as older ones the device no longer holds, are
            // not marked.
            for (DiveLog diveLog : list)
                if (diveLog.getLogSequence() >= startSeq && diveLog.getLogSequence() - startSeq < maxLogSequence)
                    logSeq[diveLog.getLogSequence() - startSeq] = 1;

            //Create task to get missed log
            for (int i = 0; i < maxLogSequence; i++) {
                int currLogSequence = i + startSeq;
                // Only gaps below existLogsFromMaxLogSequence are queued again here.
                if (logSeq[i] == 0 && currLogSequence < existLogsFromMaxLogSequence) {
                    Log.d(TAG, "Found missed log: " + currLogSequence);

                    //Remove log info
                    LogBrief brief = session.getLogBriefDao().queryBuilder()
                            .where(LogBriefDao.Properties.LogSequence.eq(currLogSequence),
                                    LogBriefDao.Properties.LogId.like(deviceSN + "/" + currLogSequence + "/%/" + deviceTag))
                            .unique();
                    if (brief != null)
                        session.getLogBriefDao().delete(brief);

                    //Remove log
                    DiveLog diveLog = session.getDiveLogDao().queryBuilder()
                            .where(DiveLogDao.Properties.LogSequence.eq(currLogSequence),
                                    DiveLogDao.Properties.Device.eq(deviceSN), DiveLogDao.Properties.DeviceTag.eq(deviceTag))
                            .unique();
                    if (diveLog != null) {
                        session.getDiveLogDao().delete(diveLog);
                    }

                    //Create task to get missed log
                    Task logTask = new Task();
                    logTask.setTimestamp(new Timestamp(System.currentTimeMillis()));
                    logTask.setCommand("04");

                    //make data
                    ByteBuffer bb = ByteBuffer.allocate(5);
                    bb.put(ByteUtils.u16ToBytes(currLogSequence));      //set log sequence
                    bb.put(ByteUtils.u16ToBytes(0));          //set offset
                    bb.put(ByteUtils.u8ToBytes(BLOCK_SIZE));       //set length
                    byte[] by = bb.array();
                    logTask.setData(by);
                    Log.d(TAG, ">>" + ByteUtils.bytesToHexString(by));

                    logTask.setParameter("0");
                    logTask.setProgress(0);
                    logTask.setTotal(1);

                    session.getTaskDao().insert(logTask);
                }
            }
        }
        Log.d(TAG, "createQueryLogInfoTask end");
    }
}
