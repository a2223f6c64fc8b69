/*
 * Supplies the characteristic UUIDs that LockUuidProvider picks for the FOB lock type. Pairing,
 * admin and guest all return the same lockOtaCharacteristicUuid, so fob locks use one
 * characteristic for every role.
 */
package ble.lock;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class FobLockUuids implements LockGattUuids {
    public static final FobLockUuids INSTANCE = new FobLockUuids();

    @Override
    public UUID pairingUuid() {
        // The static field is read on each call, and checkNotNullExpressionValue throws if it is
        // still null.
        UUID uuid = app.lock.status.LockGattUuids.lockOtaCharacteristicUuid;
        Intrinsics.checkNotNullExpressionValue(uuid, "FOB_BLUETOOTH_GATT_CHARACTERISTIC_UUID");
        return uuid;
    }

    @Override
    public UUID adminUuid() {
        UUID uuid = app.lock.status.LockGattUuids.lockOtaCharacteristicUuid;
        Intrinsics.checkNotNullExpressionValue(uuid, "FOB_BLUETOOTH_GATT_CHARACTERISTIC_UUID");
        return uuid;
    }

    @Override
    public UUID guestUuid() {
        UUID uuid = app.lock.status.LockGattUuids.lockOtaCharacteristicUuid;
        Intrinsics.checkNotNullExpressionValue(uuid, "FOB_BLUETOOTH_GATT_CHARACTERISTIC_UUID");
        return uuid;
    }
}
