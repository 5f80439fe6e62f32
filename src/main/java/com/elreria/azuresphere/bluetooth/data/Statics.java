package com.elreria.azuresphere.bluetooth.data;

import java.util.UUID;

/**
 * UUIDs of the services the dive computer offers.
 */
public class Statics {
    public static final UUID BLE_UUID_DATA_SERVICE = UUID.fromString("0783B03E-8535-B5A0-7140-A304D2495CB7");

    // SUOTA (software update over the air) service and its characteristics
    public static final UUID SUOTA_SERVICE_UUID = UUID.fromString("0000FEF5-0000-1000-8000-00805F9B34FB");
    public static final UUID SUOTA_MEM_DEV_UUID = UUID.fromString("8082CAA8-41A6-4021-91C6-56F9B954CC34");
    public static final UUID SUOTA_PATCH_LEN_UUID = UUID.fromString("9D84B9A3-000C-49D8-9183-855B673FDA31");
    public static final UUID SUOTA_PATCH_DATA_UUID = UUID.fromString("457871E8-D516-4CA1-9116-57D0B17B9CB2");
    public static final UUID SUOTA_SERV_STATUS_UUID = UUID.fromString("5F78DF94-798C-46F5-990A-B3EB6A065C88");
    public static final UUID CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    // Device information service: the firmware revision tells the running version
    public static final UUID DEVICE_INFO_SERVICE_UUID = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB");
    public static final UUID FIRMWARE_REVISION_UUID = UUID.fromString("00002A26-0000-1000-8000-00805F9B34FB");
}
