/*
 * Collects the fixed GATT identifiers used to reach the lock's Bluetooth service and its write,
 * notify, indicate and OTA characteristics, and holds a shared, mutable MTU value.
 */
package app.lock.status;

import java.util.UUID;

/**
 * Various Bluetooth GATT UUIDs.
 */
public final class LockGattUuids {


    /**
     * Service and characteristic UUIDs
     */
    public static final UUID lockServiceUuid = UUID.fromString("5c3a1523-897e-45e1-b016-007107c96df6");

    public static final UUID lockWriteCharacteristicUuid = UUID.fromString("5c3a659e-897e-45e1-b016-007107c96df6");
    /**
     * All four descriptor constants hold the same UUID, so any of them can be used in place of
     * another.
     */
    public static final UUID clientConfigDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID lockNotifyCharacteristicUuid = UUID.fromString("5c3a659f-897e-45e1-b016-007107c96df6");
    public static final UUID notifyConfigDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID lockIndicateCharacteristicUuid = UUID.fromString("5c3a65a0-897e-45e1-b016-007107c96df6");
    public static final UUID indicateConfigDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID lockOtaCharacteristicUuid = UUID.fromString("5c3a69a1-897e-45e1-b016-007107c96df6");
    public static final UUID otaConfigDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final int getMtu() {
        return mtu;
    }

    /**
     * The field is public and non-final: it starts at 20, and any assignment changes what getMtu
     * returns for every caller.
     */
    public static int mtu = 20;
}
