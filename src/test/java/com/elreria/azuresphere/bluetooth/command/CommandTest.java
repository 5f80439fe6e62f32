/*
 * Checks frame verification in Command and LogCommand, and the re-queuing of missed logs in
 * CommonCommand, under Robolectric so that the app's database session exists. A frame is AA 55, a
 * command byte, a length byte, the payload, then a two-byte CRC over the payload alone.
 */
package com.elreria.azuresphere.bluetooth.command;

import com.elreria.azuresphere.AzureSphereApplication;
import com.elreria.azuresphere.models.DaoSession;
import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.models.entity.DiveLog;
import com.elreria.azuresphere.models.entity.LogBrief;
import com.elreria.azuresphere.utils.ByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommandTest {

    /** AA 55, command 0x10, 9 bytes "123456789", Modbus CRC16 0x4B37 low byte first. */
    private static byte[] frame() {
        // The CRC covers only the 9 payload bytes: "123456789" gives 0x4B37, stored 37 4B.
        return new byte[]{(byte) 0xAA, 0x55, 0x10, 9, '1', '2', '3', '4', '5', '6', '7', '8', '9', 0x37, 0x4B};
    }

    @Test
    public void framesWithGoodCrcPassAndBadCrcFail() {
        Command command = new Command(null);
        LogCommand logCommand = new LogCommand(null);
        assertTrue(command.verifyData(frame()));
        assertTrue(logCommand.verifyData(frame()));

        byte[] bad = frame();
        // Flipping one bit of the CRC's high byte must make both checks fail.
        bad[14] ^= 1;
        assertFalse(command.verifyData(bad));
        assertFalse(logCommand.verifyData(bad));
    }

    @Test
    public void aFrameOfAFullLogBlockPasses() {
        // The length 133 is over 127, so it is stored as a negative Java byte; the test requires
        // it to still validate.
        byte[] f = new byte[139]; // 4 + 133 payload bytes (sequence, block, length, 128 bytes) + CRC
        f[0] = (byte) 0xAA;
        f[1] = 0x55;
        f[2] = 4;
        f[3] = (byte) 133;
        // The CRC is computed over bytes 4 to 136 only and stored at 137 and 138, low byte first.
        byte[] crc = ByteUtils.CRC16Modbus(ByteUtils.subBytes(f, 4, 133));
        f[137] = crc[0];
        f[138] = crc[1];
        assertTrue(new Command(null).verifyData(f));
    }

    private static void store(DaoSession session, String serial, String tag, int sequence) {
        DiveLog log = new DiveLog();
        log.setDevice(serial);
        log.setDeviceTag(tag);
        log.setLogSequence(sequence);
        // The log id is built as serial/sequence/0/tag.
        log.setLogId(serial + "/" + sequence + "/0/" + tag);
        session.getDiveLogDao().insert(log);
        LogBrief brief = new LogBrief();
        brief.setLogSequence(sequence);
        brief.setLogId(log.getLogId());
        session.getLogBriefDao().insert(brief);
    }

    @Test
    public void missedLogsAreQueuedAgainWithoutTouchingOtherLogs() {
        DaoSession session = AzureSphereApplication.getSession();
        Device device = new Device();
        device.setSerialNumber("SN-B");
        device.setDeviceTag("7");
        device.setDefaultDevice(true);
        session.getDeviceDao().insert(device);
        store(session, "SN-B", "7", 10);  // older than the 3 logs the device still holds
        store(session, "SN-B", "7", 256);
        store(session, "SN-A", "3", 255); // another dive computer's log

        // the device holds 254 to 256: 254 and 255 are missing here
        new CommonCommand(null).createQueryLogInfoTask(256, 3, "7");
        // SN-A's sequence 255 does not count for SN-B, so both missing sequences get a task.
        assertEquals(2, session.getTaskDao().count());
        // Nothing is deleted, not even sequence 10, which lies below the device's range.
        assertEquals(3, session.getDiveLogDao().count());
        assertEquals(3, session.getLogBriefDao().count());
    }
}
