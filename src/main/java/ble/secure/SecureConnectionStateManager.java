package ble.secure;

import ble.lock.SecureConnection;

import co.bratezo.ble.lock.LockCredentials;

/**
 * Progress of the secure connection: the admin handshake step, the guest (notification)
 * handshake step and the credentials in use.
 */
public interface SecureConnectionStateManager {
    SecureConnection.SecureConnectionStep getSecureConnectionStep();

    void setSecureConnectionStep(SecureConnection.SecureConnectionStep step);

    SecureConnection.NotificationStep getNotificationStep();

    void setNotificationStep(SecureConnection.NotificationStep step);

    void setLock(LockCredentials lock);

    /**
     * Back to CLOSED in both steps, credentials dropped.
     */
    void clear();
}
