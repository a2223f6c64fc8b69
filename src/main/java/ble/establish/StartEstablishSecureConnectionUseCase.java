package ble.establish;

import ble.lock.SecureConnection;

import co.bratezo.ble.lock.LockCredentials;

/**
 * First handshake move once notifications are on: true when the connection is already complete
 * (nothing to agree), false while the handshake waits for the lock.
 */
public interface StartEstablishSecureConnectionUseCase {
    boolean execute(LockCredentials lock, SecureConnection secureConnection) throws Exception;
}
