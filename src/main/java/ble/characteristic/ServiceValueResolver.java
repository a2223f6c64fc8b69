package ble.characteristic;

import ble.establish.StartEstablishSecureConnectionUseCase;
import ble.lock.SecureConnection;

import co.bratezo.ble.lock.LockCredentials;

/**
 * Start of the handshake on locks that take admin connections only (FOB): the lock sends admin
 * step 1 by itself, and pairing has no handshake.
 */
public final class ServiceValueResolver implements StartEstablishSecureConnectionUseCase {
    public static final ServiceValueResolver INSTANCE = new ServiceValueResolver();

    @Override
    public boolean execute(LockCredentials lock, SecureConnection secureConnection) {
        if (lock instanceof LockCredentials.Admin) {
            secureConnection.secureConnectionStateManager.setSecureConnectionStep(SecureConnection.SecureConnectionStep.WAITING_STEP_1);
            return false;
        }
        return true;
    }
}
