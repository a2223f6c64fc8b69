package co.bratezo.ble.lock;

/**
 * Top-level shortcut that resolves a lock type code through LockType.Companion.fromInt.
 */
public final class LockTypeKt {
    public static final LockType lockTypeFromValue(final int value) {
        return LockType.Companion.fromInt(value);
    }
}
