package ble.holder;

import co.bratezo.ble.lock.crypto.AdminConnectionNative;
import co.bratezo.ble.lock.crypto.GuestConnectionNative;

/**
 * The native connections one lock's handshake and cipher share.
 */
public interface ConnectionHolderProvider {
    AdminConnectionNative.AdminConnection getAdminConnection();

    /**
     * Null where the lock takes no guest connections.
     */
    GuestConnectionNative.GuestConnection getGuestConnection();

    /**
     * Ends the native connections, so the next handshake can open them again.
     */
    void release();
}
