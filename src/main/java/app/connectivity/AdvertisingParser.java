package app.connectivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * A lock's advertisement: the manufacturer data under company id 0x05BA, 9 bytes.
 *
 * <pre>
 * 0    status: bit 0 reserved, 0 (the scan filter requires it clear), bit 1 paired, bit 2 active
 *      (awake), bit 3 activity logs waiting
 * 1    protocol major version
 * 2    protocol minor version
 * 3    lock type (LockType code)
 * 4    flags: bit 0 reserved, 0 (the scan filter requires it clear), bit 1 module
 * 5    patch version (lock version)
 * 6    revision (DFU revision number)
 * 7-8  vendor id, big-endian
 * </pre>
 */
public final class AdvertisingParser {
    public static final int STATUS = 0;
    public static final int MAJOR_VERSION = 1;
    public static final int MINOR_VERSION = 2;
    public static final int LOCK_TYPE = 3;
    public static final int MODULE_FLAGS = 4;
    public static final int PATCH_VERSION = 5;
    public static final int REVISION = 6;
    public static final int VENDOR_ID = 7;
    public static final int LENGTH = 9;

    public static final int PAIRED_BIT = 0x02;
    public static final int ACTIVE_BIT = 0x04;
    public static final int LOGS_BIT = 0x08;
    public static final int MODULE_BIT = 0x02;

    @NotNull
    public final VersionParser lockBluetoothVersion;
    @NotNull
    public final PowerStateParser powerState;

    public AdvertisingParser(@NotNull VersionParser lockBluetoothVersion, @NotNull PowerStateParser powerState) {
        Intrinsics.checkNotNullParameter(lockBluetoothVersion, "lockBluetoothVersion");
        Intrinsics.checkNotNullParameter(powerState, "powerState");
        this.lockBluetoothVersion = lockBluetoothVersion;
        this.powerState = powerState;
    }

    /** Unsigned byte at index, 0 past the end. */
    static int byteAt(byte[] data, int index) {
        return index < data.length ? data[index] & 0xFF : 0;
    }

    /**
     * A set mask bit keeps the existing value: bit 1 the version, bit 2 the power state.
     */
    public static AdvertisingParser copy$default(AdvertisingParser advertisingParser, VersionParser lockBluetoothVersion, PowerStateParser powerState, int mask, Object obj) {
        if ((mask & 1) != 0) {
            lockBluetoothVersion = advertisingParser.lockBluetoothVersion;
        }
        if ((mask & 2) != 0) {
            powerState = advertisingParser.powerState;
        }
        return advertisingParser.copy(lockBluetoothVersion, powerState);
    }

    @NotNull
    public final AdvertisingParser copy(@NotNull VersionParser lockBluetoothVersion, @NotNull PowerStateParser powerState) {
        return new AdvertisingParser(lockBluetoothVersion, powerState);
    }

    @NotNull
    public final VersionParser getLockBluetoothVersion() {
        return this.lockBluetoothVersion;
    }

    @NotNull
    public final PowerStateParser getPowerState() {
        return this.powerState;
    }

    /**
     * The advertisement as manufacturer data again, with any change a filter made.
     */
    @NotNull
    public final byte[] getPayload() {
        byte[] data = new byte[LENGTH];
        data[STATUS] = (byte) ((powerState.isPaired() ? PAIRED_BIT : 0)
                | (powerState.isActive() ? ACTIVE_BIT : 0)
                | (Boolean.TRUE.equals(powerState.hasActivityLogs()) ? LOGS_BIT : 0));
        data[MAJOR_VERSION] = (byte) lockBluetoothVersion.getMajorVersion();
        data[MINOR_VERSION] = (byte) lockBluetoothVersion.getMinorVersion();
        data[LOCK_TYPE] = (byte) lockBluetoothVersion.getLockType();
        data[MODULE_FLAGS] = (byte) (Boolean.TRUE.equals(lockBluetoothVersion.isModule()) ? MODULE_BIT : 0);
        data[PATCH_VERSION] = (byte) lockBluetoothVersion.getPatchVersion();
        data[REVISION] = (byte) lockBluetoothVersion.getRevision();
        data[VENDOR_ID] = (byte) (lockBluetoothVersion.getVendorId() >> 8);
        data[VENDOR_ID + 1] = (byte) lockBluetoothVersion.getVendorId();
        return data;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdvertisingParser)) {
            return false;
        }
        AdvertisingParser other = (AdvertisingParser) obj;
        return lockBluetoothVersion.equals(other.lockBluetoothVersion) && powerState.equals(other.powerState);
    }

    @Override
    public int hashCode() {
        return lockBluetoothVersion.hashCode() * 31 + powerState.hashCode();
    }

    @NotNull
    public String toString() {
        return "AdvertisingParser(lockBluetoothVersion=" + lockBluetoothVersion + ", powerState=" + powerState + ')';
    }

    @NotNull
    public static AdvertisingParser fromBytes(@NotNull byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        return new AdvertisingParser(VersionParser.parse(data), PowerStateParser.parse(data));
    }
}
