/*
 * Rewrites the lock type inside a lock's Bluetooth version when the device name and firmware
 * version match certain combinations, and leaves everything else untouched. resolve reads the
 * shared feature switch first and returns its input unchanged when it is off. Otherwise IGK302
 * deadbolts at 1.0.0 revision 0 become LOCK_BOX, and IGM201 or IGM202 deadbolts at that version
 * become MORTISE. Results are new ResolverArgs copies, so callers must use the returned object.
 */
package quirks;

import co.bratezo.ble.lock.LockType;
import co.bratezo.ble.lock.LockTypeKt;

import app.connectivity.VersionParser;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LockTypeResolver implements FlagAware<LockTypeResolver.ResolverArgs, LockTypeResolver.ResolverArgs> {

    // Corrects the lock type reported by some lock models in their Bluetooth version.
    @NotNull
    public ResolverArgs resolve(@NotNull ResolverArgs args) {
        Intrinsics.checkNotNullParameter(args, "args");

        // With the switch off, no combination is corrected, even ones that match below.
        if (!isEnabled()) {
            return args;
        }

        String bluetoothDeviceName = args.getDeviceName();
        VersionParser versionParser = args.getLockBluetoothVersion();
        // The IGK302 check runs first and returns, so a name containing both IGK302 and an IGM
        // substring, with a matching deadbolt version, resolves to LOCK_BOX. All substring matches
        // are case-sensitive.
        if (StringsKt.contains(bluetoothDeviceName, "IGK302", false)
                && LockTypeKt.lockTypeFromValue(versionParser.getLockType()) == LockType.DEADBOLT
                && versionParser.getMajorVersion() == 1
                && versionParser.getMinorVersion() == 0
                && versionParser.getPatchVersion() == 0
                && versionParser.getRevision() == 0) {
            LockType correctLockType = LockType.LOCK_BOX;
            // Mask 2 keeps the device name and replaces only the version, using a copy of the
            // original version that carries the corrected type's integer value.
            return ResolverArgs.copy$default(args, VersionParser.copy$default(versionParser, 0, 0, correctLockType.getIntValue$ble_sdk_release(), 0, 0, 0, null, 123, null), null, 2, null);
        }

        // Example: a name containing IGM202 that reports a deadbolt at major 1, minor 0, patch 0,
        // revision 0 comes back as MORTISE; the same name at revision 1 falls through unchanged.
        if ((StringsKt.contains(bluetoothDeviceName, "IGM201", false)
                && LockTypeKt.lockTypeFromValue(versionParser.getLockType()) == LockType.DEADBOLT
                && versionParser.getMajorVersion() == 1
                && versionParser.getMinorVersion() == 0
                && versionParser.getPatchVersion() == 0
                && versionParser.getRevision() == 0)
                || (StringsKt.contains(bluetoothDeviceName, "IGM202", false)
                && LockTypeKt.lockTypeFromValue(versionParser.getLockType()) == LockType.DEADBOLT
                && versionParser.getMajorVersion() == 1
                && versionParser.getMinorVersion() == 0
                && versionParser.getPatchVersion() == 0
                && versionParser.getRevision() == 0)) {
            LockType correctLockType = LockType.MORTISE;
            return ResolverArgs.copy$default(args, VersionParser.copy$default(versionParser, 0, 0, correctLockType.getIntValue$ble_sdk_release(), 0, 0, 0, null, 123, null), null, 2, null);
        }

        // Any other name, type or version returns the same object, not a copy.
        return args;
    }

    /**
     * Reads the process-wide switch through the helper; nothing here is per instance.
     */
    public boolean isEnabled() {
        return FlagAwareHelper.isEnabled(this);
    }

    /**
     * Immutable pair of version and device name. The constructor parameter is called
     * bluetoothDeviceName but is stored as deviceName, and toString labels it bluetoothDeviceName.
     */
    public static final class ResolverArgs {
        @NotNull
        public final VersionParser lockBluetoothVersion;
        @NotNull
        public final String deviceName;

        public ResolverArgs(@NotNull VersionParser lockBluetoothVersion, @NotNull String bluetoothDeviceName) {
            Intrinsics.checkNotNullParameter(lockBluetoothVersion, "lockBluetoothVersion");
            Intrinsics.checkNotNullParameter(bluetoothDeviceName, "bluetoothDeviceName");
            this.lockBluetoothVersion = lockBluetoothVersion;
            this.deviceName = bluetoothDeviceName;
        }

        /**
         * Set mask bits keep existing fields: bit 1 keeps the version and bit 2 keeps the name.
         */
        public static ResolverArgs copy$default(ResolverArgs resolverArgs, VersionParser versionParser, String str, int mask, Object obj) {
            if ((mask & 1) != 0) {
                versionParser = resolverArgs.lockBluetoothVersion;
            }
            if ((mask & 2) != 0) {
                str = resolverArgs.deviceName;
            }
            return resolverArgs.copy(versionParser, str);
        }

        @NotNull
        public final ResolverArgs copy(@NotNull VersionParser lockBluetoothVersion, @NotNull String bluetoothDeviceName) {
            Intrinsics.checkNotNullParameter(lockBluetoothVersion, "lockBluetoothVersion");
            Intrinsics.checkNotNullParameter(bluetoothDeviceName, "bluetoothDeviceName");
            return new ResolverArgs(lockBluetoothVersion, bluetoothDeviceName);
        }

        @NotNull
        public final String getDeviceName() {
            return this.deviceName;
        }

        @NotNull
        public final VersionParser getLockBluetoothVersion() {
            return this.lockBluetoothVersion;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ResolverArgs)) {
                return false;
            }
            ResolverArgs args = (ResolverArgs) obj;
            if (!Intrinsics.areEqual(this.lockBluetoothVersion, args.lockBluetoothVersion)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.deviceName, args.deviceName)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return (this.lockBluetoothVersion.hashCode() * 31) + this.deviceName.hashCode();
        }

        @NotNull
        public String toString() {
            return "Args(lockBluetoothVersion=" + ((Object) this.lockBluetoothVersion) + ", bluetoothDeviceName=" + this.deviceName + ')';
        }
    }
}
