// Stands in for the BLE dive computer: offers its command service and answers the app's frames with the dives it holds, takes firmware images over SUOTA, and is found by discoveries.
package com.elreria.azuresphere.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.elreria.azuresphere.bluetooth.data.Statics;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;

public class DiveComputer {
    static final UUID SERVICE = UUID.fromString("0783B03E-8535-B5A0-7140-A304D2495CB7");
    static final UUID TX = UUID.fromString("0783B03E-8535-B5A0-7140-A304D2495CBA");
    static final UUID RX = UUID.fromString("0783B03E-8535-B5A0-7140-A304D2495CB8");
    static final UUID NOTIFY = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    static final int SURFACE = 1013; // surface pressure, in centimetres of water

    final String name;
    public final String address;
    /** Encoded logs by sequence. */
    final TreeMap<Integer, byte[]> logs = new TreeMap<>();
    int maxSequence;
    int deviceTag = 1;
    int version = 0x0105, model = 1, voltage = 30, calibration = 100;
    short rssi = -60; // signal strength at the phone, dBm
    long clockOffset; // device clock minus host clock, ms
    /** SUOTA: the image taken so far, the block being filled, its patch length, the checked image's version. */
    final ByteArrayOutputStream image = new ByteArrayOutputStream(), block = new ByteArrayOutputStream();
    int patchLength, newVersion = -1;

    public DiveComputer(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** Reads dives.txt: sequence, layout (4|5), entry yyyy-MM-ddTHH:mm, minutes, depth/temperature samples. */
    public static DiveComputer load(String name, String address, File dives) throws IOException, ParseException {
        DiveComputer dc = new DiveComputer(name, address);
        SimpleDateFormat entry = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        for (String line : Files.readAllLines(dives.toPath())) {
            String[] f = line.trim().split("\\s+");
            if (line.startsWith("#") || f.length < 5) continue;
            float[] depths = new float[f.length - 4];
            int[] temps = new int[depths.length];
            for (int i = 0; i < depths.length; i++) {
                String[] s = f[i + 4].split("/");
                depths[i] = Float.parseFloat(s[0]);
                temps[i] = Integer.parseInt(s[1]);
            }
            dc.addDive(Integer.parseInt(f[0]), Integer.parseInt(f[1]), entry.parse(f[2]), Integer.parseInt(f[3]), depths, temps);
        }
        return dc;
    }

    /** Records a dive in the V4 (128-byte header, 480 samples a group) or V5 (256, 448) layout. */
    void addDive(int sequence, int layout, Date entry, int minutes, float[] depths, int[] temps) {
        int head = layout == 4 ? 128 : 256, per = layout == 4 ? 480 : 448, n = depths.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long start = entry.getTime() / 1000;
        for (int first = 0; first == 0 || first < n; first += per) {
            int count = Math.min(per, n - first), max = 0;
            ByteBuffer h = ByteBuffer.allocate(head).order(ByteOrder.LITTLE_ENDIAN);
            ByteBuffer s = ByteBuffer.allocate(count * 4).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = first; i < first + count; i++) {
                int p = SURFACE + Math.round(depths[i] * 100);
                max = Math.max(max, p);
                s.putShort((short) p).put((byte) temps[i]).put((byte) 0);
            }
            int groupMinutes = (int) ((long) minutes * (first + count) / Math.max(n, 1) - (long) minutes * first / Math.max(n, 1));
            h.put(0, (byte) layout).putShort(2, (short) sequence).putShort(4, (short) count)
                    .putInt(6, (int) start).putInt(10, (int) (start + minutes * 60L)).putShort(14, (short) SURFACE)
                    .putShort(21, (short) groupMinutes).put(32, (byte) 21).put(33, (byte) 79)
                    .putShort(64, (short) max).putShort(66, (short) crc(s.array(), s.capacity()));
            h.putShort(head - 2, (short) crc(h.array(), head - 2));
            out.write(h.array(), 0, head);
            out.write(s.array(), 0, s.capacity());
        }
        logs.put(sequence, out.toByteArray());
        maxSequence = Math.max(maxSequence, sequence);
    }

    /** Comes into reach: answers connections to its address. */
    public DiveComputer attach() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            BluetoothGattCharacteristic rx = notifying(RX);
            service.addCharacteristic(tx);
            service.addCharacteristic(rx);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(rx);
            BluetoothGattService suota = new BluetoothGattService(Statics.SUOTA_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (UUID uuid : new UUID[]{Statics.SUOTA_MEM_DEV_UUID, Statics.SUOTA_PATCH_LEN_UUID, Statics.SUOTA_PATCH_DATA_UUID})
                suota.addCharacteristic(new BluetoothGattCharacteristic(uuid,
                        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            BluetoothGattCharacteristic status = notifying(Statics.SUOTA_SERV_STATUS_UUID);
            suota.addCharacteristic(status);
            shadow.addDiscoverableService(suota);
            shadow.allowCharacteristicNotification(status);
            BluetoothGattService info = new BluetoothGattService(Statics.DEVICE_INFO_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic revision = new BluetoothGattCharacteristic(Statics.FIRMWARE_REVISION_UUID,
                    BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
            revision.setValue(String.format("%04d", version));
            info.addCharacteristic(revision);
            shadow.addDiscoverableService(info);
            shadow.setGattCallback(new Link(gatt, shadow.getGattCallback(), rx, status));
            new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
        });
        answerDiscovery(device);
        return this;
    }

    /** Heard by the adapter each second while it runs a discovery, which then sends ACTION_FOUND with the signal strength. */
    private void answerDiscovery(BluetoothDevice device) {
        Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BluetoothAdapter.getDefaultAdapter().isDiscovering())
                    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                            .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, rssi));
                main.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /** A characteristic that notifies, with the descriptor the app writes to subscribe. */
    private static BluetoothGattCharacteristic notifying(UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(NOTIFY,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** Advertises its name and the data service to LE scans. */
    public void advertise() {
        ByteBuffer ad = ByteBuffer.allocate(20 + name.length()).order(ByteOrder.LITTLE_ENDIAN);
        ad.put((byte) 17).put((byte) 0x07).putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
        ad.put((byte) (name.length() + 1)).put((byte) 0x09).put(name.getBytes());
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(ad.array()), rssi, 0));
    }

    /** The payload answering one command frame. */
    byte[] answer(int cmd, byte[] p, BluetoothGatt gatt) {
        ByteBuffer r = ByteBuffer.allocate(140).order(ByteOrder.LITTLE_ENDIAN);
        switch (cmd) {
            case 10: // info query, the type byte picks the value
                switch (p[0]) {
                    case 1: r.put((byte) 33).put((byte) voltage); break;
                    case 2: r.putInt((int) ((System.currentTimeMillis() + clockOffset) / 1000)); break;
                    case 3: r.position(12); r.putShort((short) version).put((byte) model); break;
                    case 4: r.putShort((short) (voltage * 100)); break;
                    case 5: r.putShort((short) SURFACE).putShort((short) SURFACE); break;
                    case 7: r.putShort((short) SURFACE); break;
                    case 11: r.putShort((short) deviceTag); break;
                    case 12: r.put((byte) calibration); break;
                }
                break;
            case 3: // max log sequence and count
                r.putShort((short) maxSequence).putShort((short) logs.size());
                break;
            case 4: { // one block of a log: sequence, block, length, then the bytes
                ByteBuffer q = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
                byte[] log = logs.get(q.getShort(0) & 0xFFFF);
                int from = (q.getShort(2) & 0xFFFF) * 128;
                if (log == null || from >= log.length) return new byte[]{(byte) 0x80};
                int len = Math.min(p[4] & 0xFF, log.length - from);
                r.put(p, 0, 4).put((byte) len).put(log, from, len);
                break;
            }
            case 2: // set time: seconds since the epoch
                clockOffset = (ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL) * 1000 - System.currentTimeMillis();
                r.put((byte) 0);
                break;
            case 9: // test operations
                if (p[0] == 28 || p[0] == 3) logs.clear();
                if (p[0] == 3) {
                    maxSequence = 0;
                    deviceTag++;
                }
                if (p[0] == 0 || p[0] == 3) // restarts, dropping the link
                    new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyDisconnection(address));
                r.put((byte) 0);
                break;
        }
        return Arrays.copyOf(r.array(), r.position());
    }

    /**
     * Checks a received SUOTA image: the XOR of all bytes with the checksum byte is 0, and the 64-byte header
     * (70 51, valid flag, id, code size u32, CRC32 of the code u32, version text[16], ...) fits the code.
     * Returns the image's version, or -1.
     */
    static int verify(byte[] b) {
        int xor = 0;
        for (byte x : b) xor ^= x;
        ByteBuffer h = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        if (xor != 0 || b.length < 65 || b[0] != 0x70 || b[1] != 0x51 || h.getInt(4) != b.length - 65) return -1;
        CRC32 crc = new CRC32();
        crc.update(b, 64, b.length - 65);
        if ((int) crc.getValue() != h.getInt(8)) return -1;
        try {
            return Integer.parseInt(new String(b, 12, 16, "US-ASCII").trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static int crc(byte[] b, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= b[i] & 0xFF;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
        }
        return crc;
    }

    /** The device's side of one connection: takes the app's writes on tx, notifies on rx. */
    class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic rx, suotaStatus;
        final ByteArrayOutputStream in = new ByteArrayOutputStream();
        boolean subscribed, statusSubscribed;

        Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic rx, BluetoothGattCharacteristic status) {
            this.gatt = gatt;
            this.app = app;
            this.rx = rx;
            this.suotaStatus = status;
        }

        /** SUOTA: memory type, patch length and data chunks in; status notifications out. */
        void suota(UUID uuid, byte[] v) {
            if (uuid.equals(Statics.SUOTA_PATCH_LEN_UUID)) {
                patchLength = (v[0] & 0xFF) | (v[1] & 0xFF) << 8;
            } else if (uuid.equals(Statics.SUOTA_PATCH_DATA_UUID)) {
                block.write(v, 0, v.length);
                if (block.size() > patchLength) notifyStatus(0x05); // patch length error
                if (block.size() != patchLength) return;
                image.write(block.toByteArray(), 0, patchLength);
                block.reset();
                notifyStatus(0x02); // block complete
            } else switch (ByteBuffer.wrap(v).order(ByteOrder.LITTLE_ENDIAN).getInt() >>> 24) {
                case 0x12: case 0x13: // image into I2C EEPROM or SPI flash
                    image.reset();
                    block.reset();
                    notifyStatus(0x10); // image started
                    break;
                case 0xFE: // end of transfer
                    newVersion = verify(image.toByteArray());
                    notifyStatus(newVersion < 0 ? 0x04 : 0x02); // CRC error or image complete
                    break;
                case 0xFD: // reboot, into the new image when one was taken
                    if (newVersion >= 0) version = newVersion;
                    newVersion = -1;
                    new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyDisconnection(address));
                    break;
                default:
                    notifyStatus(0x08); // invalid memory type
            }
        }

        void notifyStatus(int value) {
            suotaStatus.setValue(new byte[]{(byte) value});
            if (statusSubscribed) app.onCharacteristicChanged(gatt, suotaStatus);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicWrite(g, c, status);
            if (c.getService().getUuid().equals(Statics.SUOTA_SERVICE_UUID)) suota(c.getUuid(), c.getValue());
            if (!c.getUuid().equals(TX)) return;
            in.write(c.getValue(), 0, c.getValue().length);
            byte[] f = in.toByteArray();
            if (f.length >= 2 && ((f[0] & 0xFF) != 0xAA || (f[1] & 0xFF) != 0x55)) {
                in.reset();
                return;
            }
            if (f.length < 4 || f.length < 6 + (f[3] & 0xFF)) return;
            in.reset();
            byte[] p = Arrays.copyOfRange(f, 4, 4 + (f[3] & 0xFF));
            if (crc(p, p.length) != ((f[4 + p.length] & 0xFF) | (f[5 + p.length] & 0xFF) << 8)) return;
            byte[] a = answer(f[2], p, gatt);
            ByteBuffer reply = ByteBuffer.allocate(a.length + 6).order(ByteOrder.LITTLE_ENDIAN);
            reply.put((byte) 0xAA).put((byte) 0x55).put(f[2]).put((byte) a.length).put(a).putShort((short) crc(a, a.length));
            for (int i = 0; subscribed && i < reply.capacity(); i += 20) {
                rx.setValue(Arrays.copyOfRange(reply.array(), i, Math.min(i + 20, reply.capacity())));
                app.onCharacteristicChanged(gatt, rx);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (d.getCharacteristic() == suotaStatus)
                statusSubscribed = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            else
                subscribed = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }
}
