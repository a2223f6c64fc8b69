/*
 * Holds the handshake state that both kinds of lock share: the admin step and the notification
 * step, each starting at CLOSED, and the credentials in use. AdminStateManager and
 * GuestStateManager each add only a singleton, so the two kinds of lock keep separate state. clear
 * puts both steps back to CLOSED and drops the credentials.
 */
package ble.state;

import ble.lock.SecureConnection;
import ble.secure.SecureConnectionStateManager;

import co.bratezo.ble.lock.LockCredentials;

/**
 * The state both kinds of lock keep: the two handshake steps and the credentials in use.
 */
public abstract class StepStateManager implements SecureConnectionStateManager {
    /**
     * Each field is volatile, so a write on one thread is seen by the next read on another. The
     * fields change one at a time, so a reader that runs between the writes in clear can see some
     * fields reset and others not yet reset.
     */
    private volatile SecureConnection.SecureConnectionStep secureConnectionStep = SecureConnection.SecureConnectionStep.CLOSED;
    private volatile SecureConnection.NotificationStep notificationStep = SecureConnection.NotificationStep.CLOSED;
    /**
     * There is no getter here, so the credentials are only stored and dropped; the field is null
     * before setLock and after clear.
     */
    private volatile LockCredentials lock;

    @Override
    public SecureConnection.SecureConnectionStep getSecureConnectionStep() {
        return secureConnectionStep;
    }

    @Override
    public void setSecureConnectionStep(SecureConnection.SecureConnectionStep step) {
        this.secureConnectionStep = step;
    }

    @Override
    public SecureConnection.NotificationStep getNotificationStep() {
        return notificationStep;
    }

    @Override
    public void setNotificationStep(SecureConnection.NotificationStep step) {
        this.notificationStep = step;
    }

    @Override
    public void setLock(LockCredentials lock) {
        this.lock = lock;
    }

    @Override
    public void clear() {
        this.secureConnectionStep = SecureConnection.SecureConnectionStep.CLOSED;
        this.notificationStep = SecureConnection.NotificationStep.CLOSED;
        this.lock = null;
    }
}
