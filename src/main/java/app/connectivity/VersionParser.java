/*
 * Holds the version fields of a lock's manufacturer data as an immutable value: protocol major,
 * minor and patch numbers, revision, lock type, a 16-bit vendor id and the module flag. parse
 * reads them from raw bytes through AdvertisingParser's offsets and byteAt, and
 * AdvertisingParser.getPayload writes them back to the same positions. equals and hashCode cover
 * all seven fields, and since the fields are final, copy or copy$default is how a changed value is
 * made.
 */
package app.connectivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * The version part of a lock's advertisement (manufacturer data 0x05BA): protocol version
 * major.minor.patch.revision, lock type, vendor id and the module flag. Byte layout as in
 * {@link AdvertisingParser}.
 */
public final class VersionParser {
    /**
     * Each number field holds one unsigned byte, 0 to 255, when it comes from parse.
     */
    public final int majorVersion;
    public final int minorVersion;
    public final int lockType;
    public final int patchVersion;
    public final int revision;
    /**
     * Read big-endian from bytes 7 and 8, so 0 to 65535 when parsed; getPayload writes back only
     * its low 16 bits.
     */
    public final int vendorId;
    /**
     * Nullable; parse always gives true or false, and getPayload writes null as a clear module
     * bit.
     */
    @Nullable
    public final Boolean isModule;

    public VersionParser(int majorVersion, int minorVersion, int lockType, int patchVersion, int revision, int vendorId, @Nullable Boolean isModule) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.lockType = lockType;
        this.patchVersion = patchVersion;
        this.revision = revision;
        this.vendorId = vendorId;
        this.isModule = isModule;
    }

    /**
     * A set mask bit keeps the existing value: bit 1 major, 2 minor, 4 lock type, 8 patch, 16
     * revision, 32 vendor id, 64 module flag.
     */
    public static VersionParser copy$default(VersionParser versionParser, int majorVersion, int minorVersion, int lockType, int patchVersion, int revision, int vendorId, Boolean isModule, int mask, Object obj) {
        // Example: mask 96 (32 + 64) keeps the vendor id and module flag and takes the other five
        // fields from the arguments.
        if ((mask & 1) != 0) {
            majorVersion = versionParser.majorVersion;
        }
        if ((mask & 2) != 0) {
            minorVersion = versionParser.minorVersion;
        }
        if ((mask & 4) != 0) {
            lockType = versionParser.lockType;
        }
        if ((mask & 8) != 0) {
            patchVersion = versionParser.patchVersion;
        }
        if ((mask & 16) != 0) {
            revision = versionParser.revision;
        }
        if ((mask & 32) != 0) {
            vendorId = versionParser.vendorId;
        }
        if ((mask & 64) != 0) {
            isModule = versionParser.isModule;
        }
        return versionParser.copy(majorVersion, minorVersion, lockType, patchVersion, revision, vendorId, isModule);
    }

    @NotNull
    public final VersionParser copy(int majorVersion, int minorVersion, int lockType, int patchVersion, int revision, int vendorId, @Nullable Boolean isModule) {
        return new VersionParser(majorVersion, minorVersion, lockType, patchVersion, revision, vendorId, isModule);
    }

    public final int getMajorVersion() {
        return this.majorVersion;
    }

    public final int getMinorVersion() {
        return this.minorVersion;
    }

    public final int getLockType() {
        return this.lockType;
    }

    public final int getPatchVersion() {
        return this.patchVersion;
    }

    public final int getRevision() {
        return this.revision;
    }

    public final int getVendorId() {
        return this.vendorId;
    }

    @Nullable
    public final Boolean isModule() {
        return this.isModule;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VersionParser)) {
            return false;
        }
        VersionParser other = (VersionParser) obj;
        // areEqual lets a null module flag equal only another null.
        return majorVersion == other.majorVersion && minorVersion == other.minorVersion && lockType == other.lockType
                && patchVersion == other.patchVersion && revision == other.revision && vendorId == other.vendorId
                && Intrinsics.areEqual(isModule, other.isModule);
    }

    @Override
    public int hashCode() {
        // Example: all numbers 0 and isModule false give 0 through each step, then 0*31 + 1237 =
        // 1237, the hash of Boolean false.
        int result = majorVersion;
        result = result * 31 + minorVersion;
        result = result * 31 + lockType;
        result = result * 31 + patchVersion;
        result = result * 31 + revision;
        result = result * 31 + vendorId;
        return result * 31 + (isModule == null ? 0 : isModule.hashCode());
    }

    @NotNull
    public String toString() {
        return "VersionParser(majorVersion=" + majorVersion + ", minorVersion=" + minorVersion + ", lockType=" + lockType
                + ", patchVersion=" + patchVersion + ", revision=" + revision + ", vendorId=" + vendorId + ", isModule=" + isModule + ')';
    }

    /**
     * Reads the version fields; data shorter than the layout reads as zeros.
     */
    @NotNull
    public static VersionParser parse(@NotNull byte[] data) {
        // byteAt masks each byte with 0xFF, so 0x80 reads as 128, not -128.
        Intrinsics.checkNotNullParameter(data, "data");
        // Vendor example: bytes 0x12 then 0x34 give (0x12 << 8) | 0x34 = 0x1234, which is 4660.
        // The module flag is bit 1 of byte 4, so flags 0x03 give true; bit 0 is not read.
        return new VersionParser(
                AdvertisingParser.byteAt(data, AdvertisingParser.MAJOR_VERSION),
                AdvertisingParser.byteAt(data, AdvertisingParser.MINOR_VERSION),
                AdvertisingParser.byteAt(data, AdvertisingParser.LOCK_TYPE),
                AdvertisingParser.byteAt(data, AdvertisingParser.PATCH_VERSION),
                AdvertisingParser.byteAt(data, AdvertisingParser.REVISION),
                (AdvertisingParser.byteAt(data, AdvertisingParser.VENDOR_ID) << 8) | AdvertisingParser.byteAt(data, AdvertisingParser.VENDOR_ID + 1),
                (AdvertisingParser.byteAt(data, AdvertisingParser.MODULE_FLAGS) & AdvertisingParser.MODULE_BIT) != 0);
    }
}
