/*
 * Converts between byte arrays and unsigned little-endian integers, builds and compares Modbus
 * CRC16 checksums, and renders bytes as hex. Readers mask each byte with 0xFF so that 0xFF reads
 * as 255, not -1. Writers keep only the low bits by casting. The offset readers do no bounds
 * checks, so a short array throws ArrayIndexOutOfBoundsException.
 */
package com.elreria.azuresphere.utils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Date;

/**
 * Byte helpers for the device's wire format: multi-byte values are little-endian.
 */
public class ByteUtils {

    public static int bytes2U8(byte[] b) {
        return bytes2U8(b, 0);
    }

    public static int bytes2U8(byte[] b, int off) {
        return b[off] & 0xFF;
    }

    public static int bytes2U16(byte[] b) {
        return bytes2U16(b, 0);
    }

    public static int bytes2U16(byte[] b, int off) {
        // Low byte first: 0x34 then 0x12 gives 0x1234, 4660.
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
    }

    public static long bytesToU32(byte[] b, int off) {
        // Bytes 01 00 00 80 give 0x0001 | 0x8000 << 16 = 0x80000001, 2147483649, kept positive in
        // a long.
        return (bytes2U16(b, off) | (long) bytes2U16(b, off + 2) << 16) & 0xFFFFFFFFL;
    }

    public static byte[] u8ToBytes(int value) {
        return new byte[]{(byte) value};
    }

    public static byte[] u16ToBytes(int value) {
        // Bits above 16 are dropped: 0x12345 gives 45 23.
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    /**
     * Seconds since the epoch as an unsigned 32-bit value, low byte first.
     */
    public static byte[] timeToByte(Date date) {
        long seconds = date.getTime() / 1000;
        // The casts keep the low 32 bits of the seconds.
        return new byte[]{(byte) seconds, (byte) (seconds >> 8), (byte) (seconds >> 16), (byte) (seconds >> 24)};
    }

    /**
     * Modbus CRC16 (polynomial 0xA001, initial 0xFFFF), returned low byte first.
     */
    public static byte[] CRC16Modbus(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            // Masking keeps a negative byte from sign-extending into the CRC's upper bits.
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                // Shift right, XORing with 0xA001 when the bit shifted out was 1.
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        // The test's "123456789" gives 0x4B37, written as 37 4B.
        return u16ToBytes(crc);
    }

    public static boolean isCRCEqual(byte[] a, byte[] b) {
        // False on null or on any length other than 2.
        return a != null && b != null && a.length == 2 && b.length == 2 && a[0] == b[0] && a[1] == b[1];
    }

    public static byte[] subBytes(byte[] src, int start, int len) {
        byte[] result = new byte[len];
        System.arraycopy(src, start, result, 0, len);
        return result;
    }

    /**
     * The bytes written so far, up to the buffer's position; the buffer is not flipped.
     */
    public static byte[] byteBufferToArray(ByteBuffer bb) {
        return subBytes(bb.array(), 0, bb.position());
    }

    public static String bytesToHexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte v : b) {
            // Two uppercase digits per byte: {0x0A, 0xFF} gives "0AFF".
            sb.append(String.format("%02X", v & 0xFF));
        }
        return sb.toString();
    }

    public static void reverseArray(byte[] b) {
        for (int i = 0, j = b.length - 1; i < j; i++, j--) {
            byte t = b[i];
            b[i] = b[j];
            b[j] = t;
        }
    }

    /**
     * Big-endian over the bytes from off to the end, at most eight.
     */
    public static long byteArrayToLong(byte[] b, int off) {
        long result = 0;
        for (int i = off; i < b.length && i < off + 8; i++) {
            // {01, 02} from offset 0 gives 258; bytes past the eighth are ignored.
            result = result << 8 | (b[i] & 0xFF);
        }
        return result;
    }

    public static String md5(String s) {
        try {
            // Any exception gives "".
            return bytesToHexString(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))).toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }
}
