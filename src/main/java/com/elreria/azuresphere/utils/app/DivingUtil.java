/*
 * Turns raw dive-computer dumps and manually entered dives into DiveLog and LogBrief rows stored
 * through the greenDAO session, and supplies the unit, time and date formatting helpers used to
 * show them. The raw path checks the first header's CRC and rejects duplicates for the default
 * device. It then reads times, gases, duration and max depth from the one, two or three block
 * headers, and stitches the blocks' 4-byte entries into a compact depth table. The manual path and
 * updateDivingLog instead synthesize a profile of four samples per minute from only a depth and a
 * duration. Each path computes the same MD5 digest after every other field is set, then writes the
 * brief and the log rows, and the class itself keeps no state between calls.
 */
package com.elreria.azuresphere.utils.app;

import android.content.Context;
import android.util.Log;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.R;
import com.elreria.azuresphere.models.DaoSession;
import com.elreria.azuresphere.models.DeviceDao;
import com.elreria.azuresphere.models.DiveLogDao;
import com.elreria.azuresphere.models.LogBriefDao;
import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.models.entity.DiveLog;
import com.elreria.azuresphere.models.entity.LogBrief;
import com.elreria.azuresphere.pages.diving.manually.FormDataHolder;
import com.elreria.azuresphere.utils.ByteUtils;
import com.elreria.azuresphere.utils.CommonUtils;
import com.elreria.azuresphere.utils.PreferenceUtil;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.greenrobot.greendao.database.Database;

/**
 * Holds only static methods and constants. Each database method fetches a DaoSession from
 * AzureSphereApplication at call time rather than keeping one in a field.
 */
public class DivingUtil {
    private static final String TAG = "DivingUtil";

    /**
     * Written as the device tag of manually entered logs, and used by
     * getMaxLogSequenceByManualInput as the device value it filters on.
     */
    public static final String KEY_MANUAL_INPUT = "MANUAL";

    /**
     * The first byte of a raw dump picks the layout: V4 uses the 128-byte header and 480 entries
     * per block, while V5 and V6 share the 256-byte header and 448 entries and go through the same
     * parsing branch.
     */
    private static final int LOG_VERSION_V4 = 4;
    private static final int LOG_VERSION_V5 = 5;
    private static final int LOG_VERSION_V6 = 6;

    private static final int V4_HEADER_SIZE = 128;
    private static final int V5_HEADER_SIZE = 256;

    // Size of one data block, and the number of 4-byte depth entries per block for V4 / V5 logs
    private static final int SIZE_PER_DATA_BLOCK = 2048;
    /**
     * Entries fill what a block leaves after its header: (2048 - 128) / 4 = 480 for V4 and (2048 -
     * 256) / 4 = 448 for V5/V6. A full block is therefore exactly 2048 bytes, and each later
     * block's header starts at a multiple of 2048.
     */
    private static final int V4_ENTRY_PER_BLOCK = 480;
    private static final int V5_ENTRY_PER_BLOCK = 448;

    /**
     * Mode values compared with DiveLog.getMode(); MODAL_BEAVER also triggers the doubled V5/V6
     * duration and is written as log frequency and salinity for manual logs.
     */
    private final static int MODAL_AQUA_LOGGER = 0;
    private final static int MODAL_BEAVER = 1;

    /**
     * Status string written on every LogBrief this class creates.
     */
    private static final String LOG_STATUS_UPLOADED = "0";

    /**
     * Keys of the map returned by both depth-table builders; callers cast DEPTH_DATA to byte[] and
     * the others to Float, so the stored types must stay the same.
     */
    private static final String DEPTH_DATA = "DEPTH_DATA";
    private static final String DEPTH_MAX = "DEPTH_MAX";
    private static final String DEPTH_AVG = "DEPTH_AVG";
    private static final String TEMP_AVG = "TEMP_AVG";

    private DivingUtil() {
    }

    /**
     * Returns the highest stored log sequence for the default device with the given tag, or 0 when
     * no such device exists or it has no logs. Logs are matched on the device's serial number
     * only, and the descending order puts the maximum in the first row.
     */
    public static int getExistLogsFromMaxLogSequence(String deviceTag) {
        DaoSession mDaoSession = AzureSphereApplication.getSession();
        Device deviceOwned = mDaoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties.DefaultDevice.eq(true),
                DeviceDao.Properties.DeviceTag.eq(deviceTag)).unique();
        if (deviceOwned != null) {
            List<DiveLog> divelogs = mDaoSession.getDiveLogDao().queryBuilder().where(
                    DiveLogDao.Properties.Device.eq(deviceOwned.getSerialNumber())).orderDesc(DiveLogDao.Properties.LogSequence).list();
            if (divelogs != null && divelogs.size() > 0) {
                return divelogs.get(0).getLogSequence();
            }
        }
        return 0;
    }

    /**
     * Parses one dump into a DiveLog plus LogBrief, inserts both and returns the DiveLog. It
     * returns null for a short dump, an unknown version byte, a CRC mismatch, no default device, a
     * duplicate, or a length that disagrees with the entry count.
     */
    public static DiveLog generateDivingLogByRawData(byte[] data) {
        int version = 0;
        // Header check: V4 needs at least 128 bytes, V5/V6 at least 256, and in both cases the
        // CRC-16/Modbus of the first header must match the value stored in its last two bytes.
        if (null != data && data.length > 0) {
            version = ByteUtils.bytes2U8(data, 0);
            // Any dump that fails the V4 test falls into the V5/V6 test, so a wrong version byte
            // or a too-short dump ends in the size error below.
            if (data.length < V4_HEADER_SIZE || version != LOG_VERSION_V4) {
                if (data.length < V5_HEADER_SIZE || (version != LOG_VERSION_V5 && version != LOG_VERSION_V6)) {
                    Log.e(TAG, "Wrong log data size");
                    return null;
                } else {
                    // Expected CRC is the U16 at offset 254, compared with CRC16Modbus over bytes
                    // 0 to 253; only the header of the first block is covered.
                    int expectedCRC16 = ByteUtils.bytes2U16(data, V5_HEADER_SIZE - 2);
                    int calculatedCRC16 = ByteUtils.bytes2U16(ByteUtils.CRC16Modbus(
                            ByteUtils.subBytes(data, 0, V5_HEADER_SIZE - 2)));
                    // 校验之前CRC地址索引之前的数据
                    if (calculatedCRC16 != expectedCRC16) {
                        Log.w(TAG, "CRC16 Verification failed for diving log V5 : " + expectedCRC16 + " / " + calculatedCRC16);
                        return null;
                    }
                }
            } else {
                // Same check for V4: CRC over bytes 0 to 125 against the U16 stored at offset 126.
                int expectedCRC16 = ByteUtils.bytes2U16(data, V4_HEADER_SIZE - 2);
                int calculatedCRC16 = ByteUtils.bytes2U16(ByteUtils.CRC16Modbus(
                        ByteUtils.subBytes(data, 0, V4_HEADER_SIZE - 2)));
                if (calculatedCRC16 != expectedCRC16) {
                    Log.w(TAG, "CRC16 Verification failed for diving log V4 : " + expectedCRC16 + " / " + calculatedCRC16);
                    return null;
                }
            }
        }

        DaoSession mDaoSession = AzureSphereApplication.getSession();

        // Bytes 2 and 3 carry the log sequence, which with the device serial and tag decides
        // whether a dump is already stored.
        int logSequence = ByteUtils.bytes2U16(data, 2);
        // The dump is attributed to whichever device is flagged as default, not to any identifier
        // read from the data.
        Device deviceOwned = mDaoSession.getDeviceDao().queryBuilder().where(DeviceDao.Properties.DefaultDevice.eq(true)).unique();
        DiveLog dlDuplicate = null;
        // A log is skipped when one with the same sequence and tag already exists for the default
        // device, and refused when no default device is stored.
        if (deviceOwned != null) {
            dlDuplicate = mDaoSession.getDiveLogDao().queryBuilder().where(DiveLogDao.Properties.Device.eq(deviceOwned.getSerialNumber()),
                    DiveLogDao.Properties.LogSequence.eq(logSequence), DiveLogDao.Properties.DeviceTag.eq(deviceOwned.getDeviceTag())).unique();
        } else {
            return null;
        }

        if (dlDuplicate == null) {
            DiveLog divelog = new DiveLog();
            divelog.setDevice(deviceOwned.getSerialNumber());
            divelog.setDeviceTag(deviceOwned.getDeviceTag());

            if (version == LOG_VERSION_V4) { // V4
                divelog.setLogSequence(logSequence);
                int depthDataAvailable = 0;

                //计算数据组数
                if (data.length > SIZE_PER_DATA_BLOCK * 2) {
                    // Entry count is the last block's own count at offset 4 plus the full blocks
                    // before it. For example, a three-block V4 dump with 100 entries in its last
                    // block has 100 + 960 = 1060 entries, so it must be 128 * 3 + 1060 * 4 = 4624
                    // bytes long.
                    depthDataAvailable = ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK * 2 + 4) + (V4_ENTRY_PER_BLOCK * 2);
                    // Offset holds the total entry count, not a byte position.
                    divelog.setOffset(depthDataAvailable);
                    depthDataAvailable = V4_HEADER_SIZE * 3 + depthDataAvailable * 4;
                } else if (data.length > SIZE_PER_DATA_BLOCK) {
                    depthDataAvailable = ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK + 4) + V4_ENTRY_PER_BLOCK;
                    divelog.setOffset(depthDataAvailable);
                    depthDataAvailable = V4_HEADER_SIZE * 2 + depthDataAvailable * 4;
                } else {
                    depthDataAvailable = ByteUtils.bytes2U16(data, 2 + 2);
                    divelog.setOffset(depthDataAvailable);
                    depthDataAvailable = V4_HEADER_SIZE + depthDataAvailable * 4;
                }

                // Rejects a dump whose length is not exactly its headers plus four bytes per
                // entry; this also keeps the depth loop in generateDepthTableFromData inside its
                // stitched array.
                if (data.length != depthDataAvailable) {
                    return null;
                }

                // Enter and leave times are unsigned 32-bit seconds; multiplying the long by 1000
                // gives milliseconds without int overflow.
                long startTime = ByteUtils.bytesToU32(data, 6);
                Date eterDate = new Date(startTime * 1000);
                divelog.setTimeEnterWater(eterDate);

                divelog.setTimeOriginEnterwater(eterDate);

                // Log id is serial/sequence/entry-seconds/tag; the LogBrief is tied to this
                // DiveLog by the same string.
                final String logID = String.format("%s/%s/%d/%s",
                        divelog.getDevice(), divelog.getLogSequence(), startTime, divelog.getDeviceTag());
                divelog.setLogId(logID);
                divelog.setLogServerID("");
                long leaveWTime = ByteUtils.bytesToU32(data, 10);
                divelog.setTimeLeaveWater(new Date(leaveWTime * 1000));

                int atmo = ByteUtils.bytes2U16(data, 14);
                divelog.setPSurface(atmo);

                // Byte 16 packs settings: bits 0 and 1 are stored as both mode and log frequency,
                // and bit 0 as salinity. Serial numbers starting with "AD" are stored with mode 2
                // whatever the byte holds.
                int mode = ByteUtils.bytes2U8(data, 16);
                String serialNumber = divelog.getDevice();
                if (serialNumber != null && serialNumber.startsWith("AD")) {
                    divelog.setMode(2);
                } else {
                    divelog.setMode(mode & 0x03);
                }
                divelog.setLogFreq(mode & 0x03);
                divelog.setSalinity(mode & 0x01);
                // Bytes 19 and 20 are stored as GfLow and GfHigh; the local is reused for both.
                int gf = ByteUtils.bytes2U8(data, 19);
                divelog.setGfLow(gf);
                gf = ByteUtils.bytes2U8(data, 20);
                divelog.setGfHigh(gf);
                // Duration is the sum of the U16 at offset 21 of every block header present; for
                // example, 1200 in the first header and 300 in the second give 1500.
                int diveTime = 0;
                if (data.length > SIZE_PER_DATA_BLOCK * 2) {
                    diveTime += ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK * 2 + 21);
                    diveTime += ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK + 21);
                    diveTime += ByteUtils.bytes2U16(data, 21);
                } else if (data.length > SIZE_PER_DATA_BLOCK) {
                    diveTime += ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK + 21);
                    diveTime += ByteUtils.bytes2U16(data, 21);
                } else
                    diveTime += ByteUtils.bytes2U16(data, 21);

                divelog.setDuration(diveTime);
                {
                    // Bytes 32 and 33 become the gas label from getGas, stored in both the gases
                    // and gas fields.
                    int gas1 = ByteUtils.bytes2U8(data, 32);
                    String gases = getGas(gas1, ByteUtils.bytes2U8(data, 33));
                    divelog.setGases(gases);
                    Log.d(TAG, "gas1: " + gases);
                    divelog.setGas(gases);
                }
                // One local is reused for the single bytes at 24 and 25 (ascent rates) and for the
                // U16 values at 26, 28 and 30 (CNS, OTU and surface interval).
                int ascent = ByteUtils.bytes2U8(data, 24);
                divelog.setAscentRate1(ascent);
                ascent = ByteUtils.bytes2U8(data, 25);
                divelog.setAscentRate2(ascent);
                ascent = ByteUtils.bytes2U16(data, 26);
                divelog.setCns(ascent);
                ascent = ByteUtils.bytes2U16(data, 28);
                divelog.setOtu(ascent);
                ascent = ByteUtils.bytes2U16(data, 30);
                divelog.setSurfaceInterval(ascent);

                // Builds the two-byte depth samples and the average depth and temperature from
                // every block's entries.
                Map<String, Object> responseSecondary = generateDepthTableFromData(data, LOG_VERSION_V4);
                if (responseSecondary == null) {
                    return null;
                }
                divelog.setDepthData((byte[]) responseSecondary.get(DEPTH_DATA));
                divelog.setAvgDepth((Float) responseSecondary.get(DEPTH_AVG));
                divelog.setTempAvg((Float) responseSecondary.get(TEMP_AVG));

                divelog.setImportTime(new Date());

                LogBrief logBrief = new LogBrief();
                logBrief.setLogId(logID);

                // Max depth comes from the largest U16 at header offset 64 across all blocks, not
                // from the depth table; values of 0 or less start the comparison at 0.
                int maxVal = -1;
                if (data.length > SIZE_PER_DATA_BLOCK * 2) {
                    maxVal = ByteUtils.bytes2U16(data, 64);
                    if (maxVal <= 0) {
                        maxVal = 0;
                    }
                    int secondMax = ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK + 64);
                    if (secondMax > maxVal) {
                        maxVal = secondMax;
                    }
                    int thirdMax = ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK * 2 + 64);
                    if (thirdMax > maxVal)
                        maxVal = thirdMax;
                } else if (data.length > SIZE_PER_DATA_BLOCK) {
                    maxVal = ByteUtils.bytes2U16(data, 64);
                    if (maxVal <= 0) {
                        maxVal = 0;
                    }
                    int secondMax = ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK + 64);
                    if (secondMax > maxVal) {
                        maxVal = secondMax;
                    }
                } else {
                    maxVal = ByteUtils.bytes2U16(data, 64);
                    if (maxVal <= 0) {
                        maxVal = 0;
                    }
                }
                // Surface pressure is subtracted and the rest divided by 100; for example, maxVal
                // 2513 with atmo 1013 gives (2513 - 1013) / 100 = 15.0.
                float maxDepth = (float) (maxVal - atmo) / 100.0f;

                Log.d(TAG, String.format("%d, %d, %f", maxVal, atmo, maxDepth));
                Log.d(TAG, "D>2 pSurf : " + atmo);
                Log.d(TAG, "D>3 maxDepth : " + maxDepth);
                divelog.setMaxDepth(maxDepth);
                logBrief.setMaxDepth(maxDepth);

                logBrief.setLogSequence(logSequence);
                logBrief.setDivingTime(diveTime);

                logBrief.setImportDate(new Date());

                logBrief.setStatus(LOG_STATUS_UPLOADED);
                // These formatters use the device's default time zone, while the display helpers
                // further down format in GMT.
                SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyyMMdd");
                logBrief.setLogDate(logDateFormat.format(eterDate));

                SimpleDateFormat logTimeFormat = new SimpleDateFormat("HH:mm:ss");
                logBrief.setLogTime(logTimeFormat.format(eterDate));

                logBrief.setHideFlag("NO");
                // The digest must be computed after every other field, because it hashes values
                // set above, including the LogBrief's date, time and max depth.
                divelog.setDigest(getDivelogDigest(divelog, logBrief));

                mDaoSession.getLogBriefDao().insert(logBrief);
                mDaoSession.getDiveLogDao().insert(divelog);
            } else if (version == LOG_VERSION_V5 || version == LOG_VERSION_V6) {// V5 / V6

                // V5/V6 repeat the V4 steps with the 256-byte header and 448 entries per block.
                // For example, two blocks with 50 entries in the second header give 498 entries
                // and a required length of 512 + 1992 = 2504 bytes.
                divelog.setLogSequence(logSequence);
                int depthDataAvailable = 0;
                if (data.length > SIZE_PER_DATA_BLOCK * 2) {
                    depthDataAvailable = ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK * 2 + 4) + (V5_ENTRY_PER_BLOCK * 2);
                    divelog.setOffset(depthDataAvailable);
                    depthDataAvailable = V5_HEADER_SIZE * 3 + depthDataAvailable * 4;
                } else if (data.length > SIZE_PER_DATA_BLOCK) {
                    depthDataAvailable = ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK + 4) + V5_ENTRY_PER_BLOCK;
                    divelog.setOffset(depthDataAvailable);
                    depthDataAvailable = V5_HEADER_SIZE * 2 + depthDataAvailable * 4;
                } else {
                    depthDataAvailable = ByteUtils.bytes2U16(data, 2 + 2);
                    divelog.setOffset(depthDataAvailable);
                    depthDataAvailable = V5_HEADER_SIZE + depthDataAvailable * 4;
                }
                Log.d(TAG, "1>>" + data.length + "/" + depthDataAvailable);
                if (data.length != depthDataAvailable) {
                    Log.d(TAG, "depth data length not correct");
                    return null;
                }

                long startTime = ByteUtils.bytesToU32(data, 6);
                Date eterDate = new Date(startTime * 1000);
                divelog.setTimeEnterWater(eterDate);

                divelog.setTimeOriginEnterwater(eterDate);

                final String logID = String.format("%s/%s/%d/%s",
                        divelog.getDevice(), divelog.getLogSequence(), startTime, divelog.getDeviceTag());
                divelog.setLogId(logID);
                divelog.setLogServerID("");
                long leaveWTime = ByteUtils.bytesToU32(data, 10);
                divelog.setTimeLeaveWater(new Date(leaveWTime * 1000));

                int atmo = ByteUtils.bytes2U16(data, 14);
                divelog.setPSurface(atmo);

                int mode = ByteUtils.bytes2U8(data, 16);
                String serialNumber = divelog.getDevice();
                if (serialNumber != null && serialNumber.startsWith("AD")) {
                    divelog.setMode(2);
                } else {
                    divelog.setMode(mode & 0x03);
                }
                divelog.setLogFreq(mode & 0x03);
                divelog.setSalinity(mode & 0x01);
                int gf = ByteUtils.bytes2U8(data, 19);
                divelog.setGfLow(gf);
                gf = ByteUtils.bytes2U8(data, 20);
                divelog.setGfHigh(gf);
                int diveTime = 0;
                if (data.length > SIZE_PER_DATA_BLOCK * 2) {
                    diveTime += ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK * 2 + 21);
                    diveTime += ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK + 21);
                    diveTime += ByteUtils.bytes2U16(data, 21);
                } else if (data.length > SIZE_PER_DATA_BLOCK) {
                    diveTime += ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK + 21);
                    diveTime += ByteUtils.bytes2U16(data, 21);
                } else
                    diveTime += ByteUtils.bytes2U16(data, 21);

                // When the stored mode is MODAL_BEAVER, the summed header duration is doubled, so
                // 1500 becomes 3000; the LogBrief receives the doubled value too.
                if (divelog.getMode() == MODAL_BEAVER) {
                    diveTime = diveTime * 2;
                }
                divelog.setDuration(diveTime);
                {
                    int gas1 = ByteUtils.bytes2U8(data, 32);
                    String gases = getGas(gas1, ByteUtils.bytes2U8(data, 33));
                    divelog.setGases(gases);
                    Log.d(TAG, "gas1: " + gases);
                    divelog.setGas(gases);
                }
                int ascent = ByteUtils.bytes2U8(data, 24);
                divelog.setAscentRate1(ascent);
                ascent = ByteUtils.bytes2U8(data, 25);
                divelog.setAscentRate2(ascent);
                ascent = ByteUtils.bytes2U16(data, 26);
                divelog.setCns(ascent);
                ascent = ByteUtils.bytes2U16(data, 28);
                divelog.setOtu(ascent);
                ascent = ByteUtils.bytes2U16(data, 30);
                divelog.setSurfaceInterval(ascent);

                // V6 dumps are passed as V5 because both share the header size and the entry count
                // per block.
                Map<String, Object> responseSecondary = generateDepthTableFromData(data, LOG_VERSION_V5);
                if (responseSecondary == null) {
                    return null;
                }
                divelog.setDepthData((byte[]) responseSecondary.get(DEPTH_DATA));
                divelog.setAvgDepth((Float) responseSecondary.get(DEPTH_AVG));
                divelog.setTempAvg((Float) responseSecondary.get(TEMP_AVG));

                divelog.setImportTime(new Date());

                LogBrief logBrief = new LogBrief();
                logBrief.setLogId(logID);

                int maxVal = -1;
                if (data.length > SIZE_PER_DATA_BLOCK * 2) {
                    maxVal = ByteUtils.bytes2U16(data, 64);
                    if (maxVal <= 0) {
                        maxVal = 0;
                    }
                    int secondMax = ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK + 64);
                    if (secondMax > maxVal) {
                        maxVal = secondMax;
                    }
                    int thirdMax = ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK * 2 + 64);
                    if (thirdMax > maxVal)
                        maxVal = thirdMax;
                } else if (data.length > SIZE_PER_DATA_BLOCK) {
                    maxVal = ByteUtils.bytes2U16(data, 64);
                    if (maxVal <= 0) {
                        maxVal = 0;
                    }
                    int secondMax = ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK + 64);
                    if (secondMax > maxVal) {
                        maxVal = secondMax;
                    }
                } else {
                    maxVal = ByteUtils.bytes2U16(data, 64);
                    if (maxVal <= 0) {
                        maxVal = 0;
                    }
                }
                float maxDepth = (float) (maxVal - atmo) / 100.0f;

                Log.d(TAG, String.format("%d, %d, %f", maxVal, atmo, maxDepth));
                Log.d(TAG, "D>2 pSurf : " + atmo);
                Log.d(TAG, "D>3 maxDepth : " + maxDepth);
                divelog.setMaxDepth(maxDepth);
                logBrief.setMaxDepth(maxDepth);

                logBrief.setLogSequence(logSequence);
                logBrief.setDivingTime(diveTime);

                logBrief.setImportDate(new Date());

                logBrief.setStatus(LOG_STATUS_UPLOADED);
                SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyyMMdd");
                logBrief.setLogDate(logDateFormat.format(eterDate));

                SimpleDateFormat logTimeFormat = new SimpleDateFormat("HH:mm:ss");
                logBrief.setLogTime(logTimeFormat.format(eterDate));

                logBrief.setHideFlag("NO");
                divelog.setDigest(getDivelogDigest(divelog, logBrief));

                // The transaction writes the brief and the log together or not at all;
                // endTransaction in the finally block rolls back if either insert throws.
                Database db = AzureSphereApplication.getSession().getDatabase();
                db.beginTransaction();
                try {
                    mDaoSession.getLogBriefDao().insert(logBrief);
                    mDaoSession.getDiveLogDao().insert(divelog);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            // Reached after the V4 or V5/V6 insert; the header checks above let no other version
            // get this far.
            return divelog;
        } else {
            // A duplicate is only logged and yields null, the same result callers get for a
            // rejected dump.
            Log.d(TAG, "Duplicate record found");
        }
        return null;
    }

    /**
     * Converts the entries of a length-checked dump into two-byte depth samples plus running
     * averages. Each entry is 4 bytes: a little-endian pressure, an unsigned temperature byte and
     * a fourth byte.
     */
    private static Map<String, Object> generateDepthTableFromData(byte[] data, int version) {
        Map<String, Object> responseSecondary = new HashMap<String, Object>();

        {/*计算需要减去大气压的数字*/
            float maxDepth = 0;

            float cumAvgDepth = 0;
            float cumAvgTemp = 0;
            // Surface pressure is read again from header offset 14, the same value the caller
            // stored as PSurface.
            float pSurface = ByteUtils.bytes2U16(data, 14);

            // Must give the same entry count the caller used in its length check, or the loop
            // below would read past the stitched array.
            int totalIntervalSteps = 0;
            if (version == LOG_VERSION_V4) {
                if (data.length > SIZE_PER_DATA_BLOCK * 2) {
                    totalIntervalSteps = ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK * 2 + 4) + (V4_ENTRY_PER_BLOCK * 2);
                } else if (data.length > SIZE_PER_DATA_BLOCK) {
                    totalIntervalSteps = ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK + 4) + V4_ENTRY_PER_BLOCK;
                } else {
                    totalIntervalSteps = ByteUtils.bytes2U16(data, 2 + 2);
                }

            } else if (version == LOG_VERSION_V5 || version == LOG_VERSION_V6) {
                if (data.length > SIZE_PER_DATA_BLOCK * 2) {
                    totalIntervalSteps = ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK * 2 + 4) + (V5_ENTRY_PER_BLOCK * 2);
                } else if (data.length > SIZE_PER_DATA_BLOCK) {
                    totalIntervalSteps = ByteUtils.bytes2U16(data, SIZE_PER_DATA_BLOCK + 4) + V5_ENTRY_PER_BLOCK;
                } else {
                    totalIntervalSteps = ByteUtils.bytes2U16(data, 2 + 2);
                }

            }

            int headerSize = 0;
            if (version == LOG_VERSION_V4)
                headerSize = V4_HEADER_SIZE;
            else if (version == LOG_VERSION_V5 || version == LOG_VERSION_V6)
                headerSize = V5_HEADER_SIZE;

            // Join the entries of all data blocks, dropping each block's header
            byte[] bytesArr = null;
            if (data.length > SIZE_PER_DATA_BLOCK * 2) {
                // Blocks before the last are full, so each contributes 2048 minus the header. For
                // example, three V5 blocks copy 1792, 1792 and the bytes after the third header
                // into an array of length - 768.
                int baseLength = SIZE_PER_DATA_BLOCK - headerSize;
                bytesArr = new byte[(data.length - headerSize * 3)];
                System.arraycopy(data, headerSize, bytesArr, 0, baseLength);
                System.arraycopy(data, headerSize + SIZE_PER_DATA_BLOCK, bytesArr, baseLength, baseLength);
                int lastBlockDataLength = data.length - (SIZE_PER_DATA_BLOCK * 2) - headerSize;
                if (lastBlockDataLength > 0)
                    System.arraycopy(data, headerSize + SIZE_PER_DATA_BLOCK * 2, bytesArr, baseLength * 2, lastBlockDataLength);
            } else if (data.length > SIZE_PER_DATA_BLOCK) {
                int baseLength = SIZE_PER_DATA_BLOCK - headerSize;
                // Two-block case: the first block's entries are followed by whatever follows the
                // second header.
                bytesArr = new byte[(data.length - headerSize * 2)];
                System.arraycopy(data, headerSize, bytesArr, 0, baseLength);
                int lastBlockDataLength = data.length - SIZE_PER_DATA_BLOCK - headerSize;
                if (lastBlockDataLength > 0)
                    System.arraycopy(data, headerSize + SIZE_PER_DATA_BLOCK, bytesArr, baseLength, lastBlockDataLength);
            } else {
                // Single block: everything after the one header is entry data.
                bytesArr = new byte[data.length - headerSize];
                int lastBlockDataLength = data.length - headerSize;
                if (lastBlockDataLength > 0)
                    System.arraycopy(data, headerSize, bytesArr, 0, lastBlockDataLength);
            }
            // Two output bytes per entry.
            ByteBuffer bb = ByteBuffer.allocate(totalIntervalSteps * 2);

            float pressure = 0;
            float currentSurfPress = 0;
            float temperature = 0;
            for (int i = 0; i < totalIntervalSteps; i++) {

                // Pressure is assembled little-endian by hand: the low byte plus the high byte
                // times 256, giving 0 to 65535.
                int rawPressure = (bytesArr[4 * i] & 0xff) + (bytesArr[4 * i + 1] & 0xff) * 256;
                temperature = bytesArr[4 * i + 2] & 0xff;
                byte unknownVal = bytesArr[4 * i + 3];// reserve, not use yet.
                pressure = rawPressure;
                // Readings below the surface pressure clamp to 0, so no sample or average goes
                // negative.
                currentSurfPress = pressure - pSurface < 0 ? 0 : pressure - pSurface;
                if (currentSurfPress > maxDepth) {
                    maxDepth = currentSurfPress;
                }

                // Running mean with no stored sum: after i entries the new mean is (old mean * i +
                // x) / (i + 1). For example, a mean of 100 over 3 entries plus a reading of 200
                // gives (300 + 200) / 4 = 125.
                cumAvgDepth = (cumAvgDepth * (float) i + currentSurfPress) / (float) (i + 1);
                cumAvgTemp = (cumAvgTemp * (float) i + temperature) / (float) (i + 1);

                // Each sample is the pressure above the surface divided by 10 and truncated to an
                // unsigned 16-bit value; for example, pressure 2513 with surface 1013 stores 150.
                bb.put(ByteUtils.u16ToBytes((int) (currentSurfPress / 10)));
            }
            responseSecondary.put(DEPTH_DATA, bb.array());
            // Max and average depth are divided by 100, the same scale the caller uses for its
            // header max depth; temperature is averaged on its raw scale.
            responseSecondary.put(DEPTH_MAX, maxDepth / 100.0f);

            responseSecondary.put(DEPTH_AVG, cumAvgDepth / 100.0f);
            responseSecondary.put(TEMP_AVG, cumAvgTemp);

            Log.d(TAG, "AVG TEMP: " + cumAvgTemp);

            Log.d(TAG, "===============================");
        }

        return responseSecondary;
    }

    /**
     * Returns the uppercase MD5 of twelve DiveLog and LogBrief fields joined with '/', or an empty
     * string if either argument is null. Null text fields become empty strings, so every field
     * keeps its position, and adding, removing or reordering a field changes the digest of every
     * log.
     */
    private static String getDivelogDigest(DiveLog dl, LogBrief logBrief) {
        if (dl == null || logBrief == null) {
            return "";
        }
        String result = "";

        List<String> toBeMd5 = new ArrayList<String>();
        if (dl.getComments() != null) {
            toBeMd5.add(dl.getComments());
        } else {
            toBeMd5.add("");
        }
        if (dl.getDevice() != null) {
            toBeMd5.add(dl.getDevice());
        } else {
            toBeMd5.add("");
        }
        toBeMd5.add(String.valueOf(dl.getSurfaceInterval()));
        toBeMd5.add(String.valueOf(dl.getTempAvg()));

        if (dl.getDivingCenter() != null) {
            toBeMd5.add(dl.getDivingCenter());
        } else {
            toBeMd5.add("");
        }
        if (dl.getDivingBuddy() != null) {
            toBeMd5.add(dl.getDivingBuddy());
        } else {
            toBeMd5.add("");
        }

        toBeMd5.add(String.valueOf(logBrief.getDivingTime()));

        if (logBrief.getLogDate() != null) {
            toBeMd5.add(logBrief.getLogDate());
        } else {
            toBeMd5.add("");
        }
        if (logBrief.getLogTime() != null) {
            toBeMd5.add(logBrief.getLogTime());
        } else {
            toBeMd5.add("");
        }

        toBeMd5.add(String.valueOf(logBrief.getMaxDepth()));

        if (dl.getPhotos() != null) {
            toBeMd5.add(dl.getPhotos());
        } else {
            toBeMd5.add("");
        }
        if (logBrief.getHideFlag() != null) {
            toBeMd5.add(logBrief.getHideFlag());
        } else {
            toBeMd5.add("");
        }

        String joined = CommonUtils.listToString(toBeMd5, '/');

        result = ByteUtils.md5(joined).toUpperCase();

        Log.d(TAG, String.format(">>>%s || %s", joined, result));
        return result;
    }

    /**
     * Returns the current local time as yyyyMMddHHmmss followed by a random 0 to 999 with no zero
     * padding, so the result is 15 to 17 characters long; manual logs use it as their log id.
     */
    public static String getDiveLogTimestamp() {
        Date currTime = new Date();
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentTime = outputFormat.format(currTime);
        Random r = new Random();
        int rand = r.nextInt(1000);
        return String.format("%s%d", currentTime, rand);
    }

    /**
     * Returns 4 for any modal, the same four samples per minute the manual depth tables use.
     */
    public static int getDeviceLogFrequence(int modal) {
        return 4;
    }

    /**
     * Labels a gas from two percentages: gas1 must be 1 to 100 and gas2 0 to 100, otherwise "--".
     * If they sum to 100, gas1 up to 21 gives "air" and anything higher gives "Nx" plus gas1, so
     * (32, 68) gives "Nx32". Any other pair gives "Tx" gas1/gas2, so (18, 45) gives "Tx18/45".
     */
    private static String getGas(int gas1, int gas2) {
        if (gas1 <= 0 || gas1 > 100
                || gas2 < 0 || gas2 > 100) {
            return "--";
        } else {
            if ((gas1 + gas2) == 100) {
                if (gas1 <= 21) {
                    return "air";
                } else {
                    return "Nx" + gas1;
                }
            } else {
                return "Tx" + gas1 + "/" + gas2;
            }
        }
    }

    /**
     * Divides by the same 3.28 factor that getProperLengthFromMeter multiplies by, so 32.8 ft
     * gives 10 m.
     */
    public static float getMeterFromFeet(float feet) {
        return feet / 3.28f;
    }

    /**
     * Inverse of getProperTemperatureFromCelsius; 86 F gives (86 - 32) / 1.8 = 30 C.
     */
    public static float getCelsiusFromFahrenheit(float fahrenheit) {
        return (fahrenheit - 32.0f) / 1.8f;
    }

    /**
     * Unit code "2" selects the imperial label; null or any other value keeps metric. The same
     * rule drives the other unit helpers below.
     */
    public static String getLengthUnit(Context mContext, String unitLength) {
        String result = mContext.getResources().getString(R.string.unitMeter);
        if (unitLength != null && unitLength.equals("2"))
            result = mContext.getResources().getString(R.string.unitFeet);
        return result;
    }

    public static String getSpeedRateUnit(Context mContext, String unitLength) {
        String result = mContext.getResources().getString(R.string.speedRateMetric);
        if (unitLength != null && unitLength.equals("2"))
            result = mContext.getResources().getString(R.string.speedRateImperial);
        return result;
    }

    /**
     * The context is not read; only the unit code matters, so 10 m with unit "2" gives 32.8.
     */
    public static float getProperLengthFromMeter(Context mContext, String unitLength, float lengthInMeter) {
        float result = lengthInMeter;
        if (unitLength != null && unitLength.equals("2"))
            result = lengthInMeter * 3.28f;
        return result;
    }

    /**
     * With unit "2", 30 C gives 30 * 1.8 + 32 = 86; any other code returns the input unchanged.
     */
    public static float getProperTemperatureFromCelsius(Context mContext, String unitTemperature, float temperatureInCelsius) {
        float result = temperatureInCelsius;
        if (unitTemperature != null && unitTemperature.equals("2"))
            result = (temperatureInCelsius * 1.8f) + 32;
        return result;
    }

    public static String getTemperatureUnit(Context mContext, String unitTemperature) {
        String result = mContext.getResources().getString(R.string.unitCelsius);
        if (unitTemperature != null && unitTemperature.equals("2"))
            result = mContext.getResources().getString(R.string.unitFahrenheit);
        return result;
    }

    /**
     * Time format "1" gives 12-hour hh:mm and any other value gives 24-hour HH:mm. Formatting in
     * GMT shows the stored instant without the device's offset, and a null format or time returns
     * an empty string.
     */
    public static String getProperTime(Context mContext, String timeFormat, Date inputTime) {
        String result = "";
        if (timeFormat != null && inputTime != null) {
            if (timeFormat.equals("1")) {//12 hr
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                result = sdf.format(inputTime);
            } else {//24
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                result = sdf.format(inputTime);
            }
        }
        return result;
    }

    /**
     * Returns the AM or PM resource string only for format "1", read in GMT to agree with
     * getProperTime; any other format returns an empty string.
     */
    public static String getProperAMPM(Context mContext, String timeFormat, Date inputTime) {
        String result = "";
        if (timeFormat != null && inputTime != null) {
            Calendar calendar = new GregorianCalendar();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
            calendar.setTime(inputTime);
            if (timeFormat.equals("1")) {//12 hr
                int index = calendar.get(Calendar.AM_PM);
                if (index == Calendar.AM)
                    result = mContext.getResources().getString(R.string.am);
                else
                    result = mContext.getResources().getString(R.string.pm);
            }
        }
        return result;
    }

    /**
     * Format "0" uses a date pattern from resources. Formats "1" and "2" fill the $month, $year
     * and $day tokens of a resource template, and any other format or a null input returns an
     * empty string.
     */
    public static String getProperDate(Context mContext, String dateFormat, Date inputDate) {
        String result = "";
        Calendar calendar = new GregorianCalendar();
        if (dateFormat != null && inputDate != null) {
            calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
            calendar.setTime(inputDate);
            int _year = calendar.get(Calendar.YEAR);
            // Calendar months are 0-based, so +1 makes them 1 to 12 to match the month resource
            // names.
            int _month = calendar.get(Calendar.MONTH) + 1;
            int _day = calendar.get(Calendar.DATE);

            if (dateFormat.equals("0")) {
                String parsedPattern = mContext.getResources().getString(R.string.dispDateFormat0);
                SimpleDateFormat sdf = new SimpleDateFormat(parsedPattern);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                result = sdf.format(inputDate);
            } else if (dateFormat.equals("1")) {
                // Month names are looked up by building the resource name "M" plus the month
                // number, from M1 to M12.
                int id = mContext.getResources().getIdentifier("M" + _month, "string", mContext.getPackageName());
                String month = mContext.getString(id);
                result = mContext.getResources().getString(R.string.dispDateFormat1).replaceAll("\\$month", month).replaceAll("\\$year", _year + "").replaceAll("\\$day", _day + "");
            } else if (dateFormat.equals("2")) {
                int id = mContext.getResources().getIdentifier("M" + _month, "string", mContext.getPackageName());
                String month = mContext.getString(id);
                result = mContext.getResources().getString(R.string.dispDateFormat2).replaceAll("\\$month", month).replaceAll("\\$year", _year + "").replaceAll("\\$day", _day + "");
            }
        }
        return result;
    }

    /**
     * The stored value defaults to "1", which here means Celsius and in the next method means
     * metres, matching the unit helpers where only "2" switches to imperial.
     */
    public static boolean isUnitTemperatureSetToCelsius() {
        String temperature = PreferenceUtil.getString("temperature", "1");
        return temperature.equals("1");
    }

    public static boolean isUnitLengthSetToMeter() {
        String length = PreferenceUtil.getString("length", "1");
        return length.equals("1");
    }

    /**
     * Format "1" is 12-hour, so any other stored value counts as 24-hour, in line with
     * getProperTime.
     */
    public static boolean isTimeFormatSetTo24H() {
        String timeFormat = PreferenceUtil.getString("timeFormat","1");
        return !timeFormat.equals("1");
    }

    //manual input functions start
    private static int getMaxLogSequenceByManualInput() {
        // Returns the highest sequence among logs whose device column equals KEY_MANUAL_INPUT, or
        // 0 when there are none; the descending order with limit(1) fetches only that row. It
        // reads through getNewSession rather than getSession.
        DaoSession mDaoSession = AzureSphereApplication.getNewSession();
        List<DiveLog> divelogs = mDaoSession.getDiveLogDao().queryBuilder().where(
                DiveLogDao.Properties.Device.eq(KEY_MANUAL_INPUT)).orderDesc(DiveLogDao.Properties.LogSequence).limit(1).list();
        if (divelogs != null && divelogs.size() > 0) {
            return divelogs.get(0).getLogSequence();
        }
        return 0;
    }

    /**
     * Synthesizes a profile for a dive of fDepth metres and divingTime minutes at four samples per
     * minute, using a fixed surface value of 1013 and 100 pressure units per metre. It descends
     * 250 per sample, holds the bottom, then ascends 125 per sample with a 12-sample stop near 5
     * m; the average temperature is fixed at 30.
     */
    private static Map generateDepthTableFromManualInputWithDepth(float fDepth, int divingTime) {
        Map responseSecondary = new HashMap<String, Object>();

        // Zero or negative minutes give no samples, leaving an empty depth array and an average of
        // 0.
        int totalIntervalSteps = divingTime * 4;

        int pSurface = 1013;
        float maxValue = fDepth * 100.0f + pSurface;

        ByteBuffer bb = ByteBuffer.allocate(totalIntervalSteps * 2);

        // number of steps at the end of the dive used for the ascent
        int ascentSteps = (int) ((float) Math.ceil((maxValue - pSurface) / 5.0f / 100.0f) + 3.0f) * 4;

        float avgDepth = 0;
        // stopEnd starts past the last sample so the stop branch can be entered, and stopPending
        // lets stopEnd be set only once.
        int stopEnd = totalIntervalSteps;
        boolean isDescending = true;
        int upDepth = pSurface;
        boolean stopPending = true;

        for (int i = 0; i < totalIntervalSteps; i++) {
            if (isDescending) {// still descending
                // Descent adds 250 per sample and ends by snapping to maxValue. For 20 m the
                // values run 1263, 1513 and so on until 3013 at sample 7, and sample 8 stays at
                // 3013 and ends the descent.
                if (upDepth + 250 <= maxValue) {
                    upDepth += 250;
                } else {
                    if (upDepth <= maxValue) {
                        upDepth = (int) maxValue;
                    }
                    isDescending = false;
                }
            } else if (i >= totalIntervalSteps - ascentSteps && upDepth >= pSurface) {
                // hold a stop at 5 m for 12 steps, otherwise keep ascending
                if (Math.abs(upDepth - pSurface - 500) <= 125 && i < stopEnd) {
                    // Within 125 of the 5 m level the value snaps to it, and on the first hit
                    // stopEnd becomes i + 12. For 20 m the ascent reaches 1638 at sample 103, so
                    // the stop covers samples 103 to 114 and the ascent resumes at 115.
                    upDepth = pSurface + 500;
                    if (stopPending) {
                        stopEnd = i + 12;
                        stopPending = false;
                    }
                } else {
                    upDepth -= 125;
                }
            }
            // Stored the same way as raw samples: pressure above 1013 divided by 10, so the 20 m
            // bottom stores 200 and anything below the surface stores 0.
            int currentSurfPress = upDepth >= pSurface ? upDepth - pSurface : 0;
            avgDepth = (avgDepth * (float) i + currentSurfPress) / (float) (i + 1);
            bb.put(ByteUtils.u16ToBytes(currentSurfPress / 10));
        }
        responseSecondary.put(DEPTH_DATA, bb.array());
        responseSecondary.put(DEPTH_MAX, fDepth / 100f);
        responseSecondary.put(DEPTH_AVG, avgDepth / 100f);
        responseSecondary.put(TEMP_AVG, 30.0f);

        return responseSecondary;

    }


    /**
     * Creates and inserts a manual DiveLog and LogBrief from form data, converting the entered
     * depth from feet when the length preference is not metres; it returns null only for null
     * arguments. The log id is a timestamp rather than the serial-based id built for raw dumps.
     */
    public static DiveLog generateDivingLogByManualInput(FormDataHolder logs, String serialNumber) {
        if (logs == null || serialNumber == null) {
            return null;
        }
        int divingTime = 0;

        // The new sequence is one above the current manual maximum, starting at 1 when none exist.
        int lastSequence = getMaxLogSequenceByManualInput();
        int logSequence = lastSequence + 1;

        DiveLog divelog = new DiveLog();
        divelog.setDevice(serialNumber);
        String logId = getDiveLogTimestamp();
        divelog.setLogId(logId);

        divelog.setLogServerID("");

        divelog.setRawData(null);
        // Manual logs have no raw dump, so raw data is null and the log version is set to 2.
        divelog.setLogVersion(2);

        divelog.setLogSequence(logSequence);

        Date eterDate = logs.getDate();
        divelog.setTimeEnterWater(eterDate);
        divelog.setTimeOriginEnterwater(eterDate);
        divingTime = logs.getDuration();
        divelog.setDuration(divingTime);
        // Offset holds the sample count, four per minute as in the generated profile; the leave
        // time adds the minutes in milliseconds, so 30 minutes adds 1,800,000 ms.
        divelog.setOffset(divingTime * 4);
        divelog.setTimeLeaveWater(new Date(eterDate.getTime() + divingTime * 60 * 1000));

        // Matches the fixed surface value the generated profile is built on.
        divelog.setPSurface(1013);

        divelog.setMode(MODAL_AQUA_LOGGER);
        divelog.setLogFreq(MODAL_BEAVER);
        divelog.setSalinity(MODAL_BEAVER);

        float maxDepth = logs.getMaxDepth();
        // Conversion happens before max depth is stored, so the log, the brief and the profile all
        // use metres.
        if(!DivingUtil.isUnitLengthSetToMeter()){
            maxDepth = DivingUtil.getMeterFromFeet(maxDepth);
        }
        divelog.setMaxDepth(maxDepth);

        Map responseSecondary = generateDepthTableFromManualInputWithDepth(maxDepth, logs.getDuration());
        divelog.setDepthData((byte[]) responseSecondary.get(DEPTH_DATA));
        divelog.setAvgDepth((Float) responseSecondary.get(DEPTH_AVG));

        divelog.setTempAvg((Float) responseSecondary.get(TEMP_AVG));

        Date now = new Date();
        divelog.setImportTime(now);
        divelog.setDeviceTag(KEY_MANUAL_INPUT);

        LogBrief logBrief = new LogBrief();
        logBrief.setLogId(logId);

        logBrief.setMaxDepth(maxDepth);

        logBrief.setLogSequence(logSequence);
        logBrief.setDivingTime(logs.getDuration());

        logBrief.setImportDate(now);

        logBrief.setStatus(LOG_STATUS_UPLOADED);

        SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyyMMdd");
        logBrief.setLogDate(logDateFormat.format(eterDate));
        SimpleDateFormat logTimeFormat = new SimpleDateFormat("HH:mm:ss");
        logBrief.setLogTime(logTimeFormat.format(eterDate));
        logBrief.setHideFlag("NO");

        // As in the raw path, the digest is taken only after every hashed field has been set.
        divelog.setDigest(getDivelogDigest(divelog, logBrief));

        // The brief and the log are inserted in one transaction so that neither row is kept
        // without the other.
        Database db = AzureSphereApplication.getSession().getDatabase();
        db.beginTransaction();
        try {
            AzureSphereApplication.getSession().getLogBriefDao().insert(logBrief);
            AzureSphereApplication.getSession().getDiveLogDao().insert(divelog);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return divelog;
    }

    /**
     * Rebuilds a manual-style profile from the log's current enter time, duration and max depth,
     * and overwrites its depth data, offset, leave time and average depth. It then syncs the
     * LogBrief with the same log id and saves both in one transaction. Max depth is used as
     * stored, with no unit conversion, and the average temperature is left as it was.
     */
    public static void updateDivingLog(DiveLog divingLog) {
        if (divingLog != null) {

            Date eterDate = divingLog.getTimeEnterWater();
            divingLog.setTimeOriginEnterwater(eterDate);

            int divingTime = (int) divingLog.getDuration();
            divingLog.setOffset(divingTime * 4);
            divingLog.setTimeLeaveWater(new Date(eterDate.getTime() + divingTime * 60 * 1000));
            float maxDepth = divingLog.getMaxDepth();
            Map responseSecondary = generateDepthTableFromManualInputWithDepth(maxDepth, divingTime);
            divingLog.setDepthData((byte[]) responseSecondary.get(DEPTH_DATA));
            divingLog.setAvgDepth((Float) responseSecondary.get(DEPTH_AVG));

            LogBrief log = AzureSphereApplication.getSession().getLogBriefDao().queryBuilder().where(
                    LogBriefDao.Properties.LogId.eq(divingLog.getLogId())).unique();

            // Without a matching brief the digest keeps its old value, and only the DiveLog row is
            // updated.
            if (log != null) {
                log.setMaxDepth(maxDepth);

                log.setDivingTime(divingTime);
                SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyyMMdd");
                log.setLogDate(logDateFormat.format(eterDate));
                SimpleDateFormat logTimeFormat = new SimpleDateFormat("HH:mm:ss");
                log.setLogTime(logTimeFormat.format(eterDate));
                divingLog.setDigest(getDivelogDigest(divingLog, log));
            }

            Database db = AzureSphereApplication.getSession().getDatabase();
            db.beginTransaction();
            try {
                if (log != null) {
                    AzureSphereApplication.getSession().getLogBriefDao().update(log);
                }
                AzureSphereApplication.getSession().getDiveLogDao().update(divingLog);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
