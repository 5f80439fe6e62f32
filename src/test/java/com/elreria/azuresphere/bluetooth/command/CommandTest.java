package com.elreria.azuresphere.bluetooth.command;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommandTest {

    /** AA 55, command 0x10, 9 bytes "123456789", Modbus CRC16 0x4B37 low byte first. */
    private static byte[] frame() {
        return new byte[]{(byte) 0xAA, 0x55, 0x10, 9, '1', '2', '3', '4', '5', '6', '7', '8', '9', 0x37, 0x4B};
    }

    @Test
    public void framesWithGoodCrcPassAndBadCrcFail() {
        Command command = new Command(null);
        LogCommand logCommand = new LogCommand(null);
        assertTrue(command.verifyData(frame()));
        assertTrue(logCommand.verifyData(frame()));

        byte[] bad = frame();
        bad[14] ^= 1;
        assertFalse(command.verifyData(bad));
        assertFalse(logCommand.verifyData(bad));
    }
}
