/*
 * Supplies the characteristic UUIDs that LockUuidProvider returns for every lock type other than
 * FOB. Each role gets its own characteristic: pairing uses the write characteristic, admin the
 * notify characteristic and guest the indicate characteristic.
 */
package ble.lock;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class StandardLockUuids implements LockGattUuids {

    public static final StandardLockUuids INSTANCE = new StandardLockUuids();

    @Override
    public UUID pairingUuid() {
        // Each getter reads its static field per call and throws via checkNotNullExpressionValue
        // if the field is null.
        UUID uuid = app.lock.status.LockGattUuids.lockWriteCharacteristicUuid;
        Intrinsics.checkNotNullExpressionValue(uuid, "LOCK_BLUETOOTH_GATT_PAIRING_CHARACTERISTIC_UUID");
        return uuid;
    }

    @Override
    public UUID adminUuid() {
        UUID uuid = app.lock.status.LockGattUuids.lockNotifyCharacteristicUuid;
        Intrinsics.checkNotNullExpressionValue(uuid, "LOCK_BLUETOOTH_GATT_ADMIN_CHARACTERISTIC_UUID");
        return uuid;
    }

    @Override
    public UUID guestUuid() {
        UUID uuid = app.lock.status.LockGattUuids.lockIndicateCharacteristicUuid;
        Intrinsics.checkNotNullExpressionValue(uuid, "LOCK_BLUETOOTH_GATT_GUEST_CHARACTERISTIC_UUID");
        return uuid;
    }
}
