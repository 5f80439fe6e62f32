/*
 * Pulls service UUIDs out of a BLE advertisement payload by walking its length-type-value records
 * in little-endian order. Only the 16-bit and 128-bit UUID list types are read. A 16-bit id is
 * placed into the Bluetooth base UUID, and every other record is skipped by its length.
 */
package com.elreria.azuresphere.bluetooth.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Uuid {
    public static List<UUID> parseFromAdvertisementData(byte[] advertisementData) {
        ByteBuffer buffer = ByteBuffer.wrap(advertisementData).order(ByteOrder.LITTLE_ENDIAN);
        List<UUID> uuids = new ArrayList<>();

        // A record needs its length byte, its type byte and at least one data byte, so fewer than
        // three remaining bytes ends the walk.
        while (buffer.remaining() > 2) {
            byte length = buffer.get();
            // A zero length marks padding after the last record.
            if (length == 0) break;

            byte type = buffer.get();
            // the length byte also counts the type byte
            length--;
            switch (type) {
                case 0x02: // Partial list of 16-bit UUIDs
                case 0x03: // Complete list of 16-bit UUIDs
                    while (length >= 2 && buffer.remaining() >= 2) {
                        // The bytes 0D 18 read as 0x180D and give
                        // 0000180d-0000-1000-8000-00805f9b34fb.
                        uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                        length -= 2;
                    }
                    break;

                case 0x06: // Partial list of 128-bit UUIDs
                case 0x07: // Complete list of 128-bit UUIDs
                    while (length >= 16 && buffer.remaining() >= 16) {
                        // The 128-bit value is stored low byte first, so the first eight bytes
                        // form the least significant half.
                        long leastSignificantBits = buffer.getLong();
                        long mostSignificantBits = buffer.getLong();
                        uuids.add(new UUID(mostSignificantBits, leastSignificantBits));
                        length -= 16;
                    }
                    break;

                default:
                    // Other field types
                    break;
            }
            // Any bytes left in the record, such as an odd trailing byte or a whole unread record,
            // are skipped here. The walk stops if the record claims more bytes than remain.
            if (length > buffer.remaining()) break;
            buffer.position(buffer.position() + length);
        }
        return uuids;
    }

}
