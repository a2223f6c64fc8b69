package ble.lock;

import co.bratezo.ble.lock.LockType;

import kotlin.jvm.internal.Intrinsics;

/**
 * Maps each [LockType] to its matching [LockGattUuids] implementation.
 */
public final class LockUuidProvider {
    /**
     * Stateless singleton, so it can be shared freely.
     */
    public static final LockUuidProvider INSTANCE = new LockUuidProvider();

    /**
     * @param lockType the lock type
     * @return the matching [LockGattUuids]
     */
    public final LockGattUuids forLockType(LockType lockType) {
        Intrinsics.checkNotNullParameter(lockType, "lockType");

        LockGattUuids uuids;
        // Only FOB locks get their own UUIDs; every other lock type, including any added later,
        // falls back to the standard set.
        switch (lockType) {
            case FOB:
                uuids = FobLockUuids.INSTANCE;
                break;
            default:
                uuids = StandardLockUuids.INSTANCE;
        }

        return uuids;
    }
}
