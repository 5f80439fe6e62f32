/*
 * Checks DivingUtil under Robolectric. Raw log bytes, built here from headers and entries, are
 * parsed into a DiveLog and a LogBrief in the app's database, and the stored fields are compared
 * with the numbers that went in. setUp gives each test a default device with serial SN1 and a
 * stored device tag of 42. The expected log id joins that serial, the header's sequence, the entry
 * time and the tag. Other tests cover refusal of corrupt or mismatched data, updating a log that
 * has no brief, and the unit and clock choices.
 */
package com.elreria.azuresphere.utils.app;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.models.DaoSession;
import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.models.entity.DiveLog;
import com.elreria.azuresphere.models.entity.LogBrief;
import com.elreria.azuresphere.utils.ByteUtils;
import com.elreria.azuresphere.utils.DeviceUtil;
import com.elreria.azuresphere.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DivingUtilTest {

    /**
     * Entry time in seconds since the epoch; headers store it as a 32-bit int, and the assertions
     * turn it into a Date by multiplying by 1000.
     */
    private static final long START = 1500000000L;
    private DaoSession session;

    @Before
    public void setUp() {
        // Shared application session, so the device inserted here is the one DivingUtil later
        // finds as the default.
        session = AzureSphereApplication.getSession();
        Device device = new Device();
        device.setSerialNumber("SN1");
        device.setDefaultDevice(true);
        session.getDeviceDao().insert(device);
        // The tag 42 is the last part of every expected log id.
        DeviceUtil.setStoredDeviceTag(42);
    }

    /** A block header: version, sequence, entry count, entry/exit time, surface 1013, minutes, max pressure, CRC. */
    private static byte[] header(int size, int version, int seq, int count, int minutes, int maxPressure) {
        // Offsets are absolute, so one builder serves both the 128-byte V4 and the 256-byte V5
        // header; bytes not written stay zero. For 35 minutes the exit time is START + 2100.
        ByteBuffer bb = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        bb.put(0, (byte) version).putShort(2, (short) seq).putShort(4, (short) count)
                .putInt(6, (int) START).putInt(10, (int) START + minutes * 60).putShort(14, (short) 1013)
                .putShort(21, (short) minutes).putShort(64, (short) maxPressure);
        byte[] b = bb.array();
        // The CRC covers every byte but the last two and is written into those two in the order
        // ByteUtils returns it.
        byte[] crc = ByteUtils.CRC16Modbus(ByteUtils.subBytes(b, 0, size - 2));
        b[size - 2] = crc[0];
        b[size - 1] = crc[1];
        return b;
    }

    private static byte[] entries(int n, int pressure) {
        ByteBuffer bb = ByteBuffer.allocate(n * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < n; i++) {
            // All entries share one pressure, kept below the header's max pressure, so the
            // expected depths can only come from the header value.
            bb.putShort((short) pressure).put((byte) 26).put((byte) 0);
        }
        return bb.array();
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    /**
     * Date and time strings are formatted in the JVM's default time zone, so they match only if
     * DivingUtil formats the entry time the same way.
     */
    private void assertStored(String logId, float maxDepth, int minutes) {
        assertEquals(1, session.getLogBriefDao().count());
        LogBrief brief = session.getLogBriefDao().loadAll().get(0);
        DiveLog log = session.getDiveLogDao().loadAll().get(0);
        assertEquals(logId, brief.getLogId());
        assertEquals(logId, log.getLogId());
        assertEquals(maxDepth, brief.getMaxDepth(), 0.001f);
        assertEquals(minutes, brief.getDivingTime());
        assertEquals(minutes, log.getDuration(), 0.001f);
        assertEquals(new Date(START * 1000), log.getTimeEnterWater());
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date(START * 1000)), brief.getLogDate());
        assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(START * 1000)), brief.getLogTime());
    }

    @Test
    public void importsV4LogOnce() {
        // A 128-byte header that claims 20 entries, followed by exactly 20.
        byte[] data = join(header(128, 4, 7, 20, 35, 2513), entries(20, 2013));
        assertEquals("SN1/7/" + START + "/42", DivingUtil.generateDivingLogByRawData(data).getLogId());
        // 15.0 m is (2513 − 1013) / 100, the header's max pressure less its surface value of 1013,
        // divided by 100.
        assertStored("SN1/7/" + START + "/42", 15.0f, 35);

        // Importing the same bytes a second time must not add a second log or brief.
        DivingUtil.generateDivingLogByRawData(data);
        assertEquals(1, session.getDiveLogDao().count());
        assertEquals(1, session.getLogBriefDao().count());
    }

    @Test
    public void importsV5LogOfTwoBlocks() {
        // Two V5 blocks share sequence 8 and the entry time: 448 entries in the first and 10 in
        // the second.
        byte[] data = join(header(256, 5, 8, 448, 40, 2013), entries(448, 1500),
                header(256, 5, 8, 10, 5, 3013), entries(10, 1600));
        DivingUtil.generateDivingLogByRawData(data);
        // The blocks are merged into one log. Depth comes from the higher header, (3013 − 1013) /
        // 100 = 20.0 m, and the minutes are summed, 40 + 5 = 45.
        assertStored("SN1/8/" + START + "/42", 20.0f, 45);
        // The offset equals the total entry count, 448 + 10 = 458.
        assertEquals(458, session.getDiveLogDao().loadAll().get(0).getOffset());
    }

    @Test
    public void refusesBadHeaderCrcAndWrongLength() {
        byte[] badCrc = join(header(128, 4, 7, 20, 35, 2513), entries(20, 2013));
        // Byte 126 of a 128-byte header is the first stored CRC byte, so the header no longer
        // matches its CRC.
        badCrc[126] ^= 1;
        DivingUtil.generateDivingLogByRawData(badCrc);
        // A header promising 20 entries followed by 21, then one promising 20 followed by 19;
        // neither may be stored.
        DivingUtil.generateDivingLogByRawData(join(header(256, 5, 8, 20, 35, 2513), entries(21, 2013)));
        DivingUtil.generateDivingLogByRawData(join(header(128, 4, 7, 20, 35, 2513), entries(19, 2013)));
        assertEquals(0, session.getDiveLogDao().count());
        assertEquals(0, session.getLogBriefDao().count());

        // with no default device the log is refused, not stored under a missing serial
        session.getDeviceDao().deleteAll();
        // These are the same valid bytes as in importsV4LogOnce, so only the missing device can
        // make the call return null.
        assertNull(DivingUtil.generateDivingLogByRawData(join(header(128, 4, 7, 20, 35, 2513), entries(20, 2013))));
        assertEquals(0, session.getDiveLogDao().count());
    }

    @Test
    public void updatesALogThatHasNoBrief() {
        // Inserted directly with no matching LogBrief row; the update is still expected to be
        // written.
        DiveLog log = new DiveLog();
        log.setLogId("lone");
        log.setTimeEnterWater(new Date(START * 1000));
        log.setDuration(30);
        log.setMaxDepth(12f);
        session.getDiveLogDao().insert(log);
        // The change is made only on the in-memory object after the insert, so the stored depth
        // can reach 18 only through updateDivingLog.
        log.setMaxDepth(18f);
        DivingUtil.updateDivingLog(log);
        DiveLog stored = AzureSphereApplication.getNewSession().getDiveLogDao().loadAll().get(0);
        assertEquals(18f, stored.getMaxDepth(), 0.001f);
        // The test never set an offset, yet 120 is expected for this 30-minute log after the
        // update.
        assertEquals(120, stored.getOffset());
    }

    @Test
    public void showsLengthTemperatureAndClockAsChosen() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        // Storing timeFormat "1" makes isTimeFormatSetTo24H false, and passing "1" as the unit
        // argument returns metres and Celsius unchanged.
        PreferenceUtil.commitString("timeFormat", "1");
        assertFalse(DivingUtil.isTimeFormatSetTo24H());
        assertEquals("m", DivingUtil.getLengthUnit(c, "1"));
        assertEquals(20f, DivingUtil.getProperLengthFromMeter(c, "1", 20f), 0.001f);
        assertEquals("°C", DivingUtil.getTemperatureUnit(c, "1"));
        assertEquals(25f, DivingUtil.getProperTemperatureFromCelsius(c, "1", 25f), 0.001f);

        PreferenceUtil.commitString("timeFormat", "2");
        assertTrue(DivingUtil.isTimeFormatSetTo24H());
        assertEquals("ft", DivingUtil.getLengthUnit(c, "2"));
        // 20 m × 3.28 = 65.6 ft; with a 0.001 tolerance, a factor of 3.2808 (65.616) would fail.
        assertEquals(65.6f, DivingUtil.getProperLengthFromMeter(c, "2", 20f), 0.001f);
        assertEquals("°F", DivingUtil.getTemperatureUnit(c, "2"));
        // 25 × 9 / 5 + 32 = 77 °F.
        assertEquals(77f, DivingUtil.getProperTemperatureFromCelsius(c, "2", 25f), 0.001f);
    }
}
