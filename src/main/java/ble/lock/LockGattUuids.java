/*
 * Per-role characteristic UUID lookup implemented by FobLockUuids and StandardLockUuids.
 */
package ble.lock;

import java.util.UUID;

public interface LockGattUuids {
    UUID pairingUuid();

    UUID adminUuid();

    UUID guestUuid();
}
