package com.elreria.azuresphere.bluetooth.data;

import java.util.UUID;

/**
 * UUIDs of the services the dive computer offers.
 */
public class Statics {
    public static final UUID BLE_UUID_DATA_SERVICE = UUID.fromString("0783B03E-8535-B5A0-7140-A304D2495CB7");
}
