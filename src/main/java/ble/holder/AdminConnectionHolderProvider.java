/*
 * Holds only the native admin connection, for locks without guest connections; the guest getter
 * always returns null, and release closes the admin connection.
 */
package ble.holder;

import co.bratezo.ble.lock.crypto.AdminConnectionNative;
import co.bratezo.ble.lock.crypto.GuestConnectionNative;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holder for locks that only take admin connections.
 */
public final class AdminConnectionHolderProvider implements ConnectionHolderProvider {
    public final AdminConnectionNative.AdminConnection adminConnection;

    public AdminConnectionHolderProvider(AdminConnectionNative.AdminConnection adminConnection) {
        Intrinsics.checkNotNullParameter(adminConnection, "adminConnection");
        this.adminConnection = adminConnection;
    }

    @Override
    public AdminConnectionNative.AdminConnection getAdminConnection() {
        return this.adminConnection;
    }

    @Override
    public GuestConnectionNative.GuestConnection getGuestConnection() {
        return null;
    }

    @Override
    public void release() {
        // After release the same admin connection object stays held; only close has been called on
        // it.
        this.adminConnection.close();
    }
}
