/*
 * Holds both native connections for locks that take admin and guest connections, both required
 * non-null at construction, and hands them to the handshake and cipher until release.
 */
package ble.holder;

import co.bratezo.ble.lock.crypto.AdminConnectionNative;
import co.bratezo.ble.lock.crypto.GuestConnectionNative;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holder for locks that take admin and guest connections.
 */
public final class GuestConnectionHolderProvider implements ConnectionHolderProvider {
    public final AdminConnectionNative.AdminConnection adminConnection;
    public final GuestConnectionNative.GuestConnection guestConnection;

    public GuestConnectionHolderProvider(AdminConnectionNative.AdminConnection adminConnection, GuestConnectionNative.GuestConnection guestConnection) {
        Intrinsics.checkNotNullParameter(adminConnection, "adminConnection");
        Intrinsics.checkNotNullParameter(guestConnection, "guestConnection");
        this.adminConnection = adminConnection;
        this.guestConnection = guestConnection;
    }

    @Override
    public AdminConnectionNative.AdminConnection getAdminConnection() {
        return this.adminConnection;
    }

    @Override
    public GuestConnectionNative.GuestConnection getGuestConnection() {
        return this.guestConnection;
    }

    @Override
    public void release() {
        // Closes the admin connection first, then resets the guest connection instead of closing
        // it; both objects stay held by this provider afterwards.
        this.adminConnection.close();
        this.guestConnection.reset();
    }
}
