/*
 * Wraps a native admin connection as a PayloadCipher, so that packet payloads are encrypted or
 * decrypted only once the shared state manager reports the secure connection as ESTABLISHED.
 * encrypt and decrypt read the current step from the state manager and hand it to the WithState
 * methods, which hold all the branching; callers can also pass a step to those methods directly.
 * Without an established connection, any command other than Empty raises DecodingException.
 */
package app.crypto;

import app.ble.gatt.PacketCodec.PacketCommand;
import ble.lock.SecureConnection.SecureConnectionStep;
import co.bratezo.ble.error.Exception.ConnectionException;
import co.bratezo.ble.error.Exception.DecodingException;
import co.bratezo.ble.lock.LockCredentials.Empty;
import co.bratezo.ble.lock.crypto.AdminConnectionNative.AdminConnection;
import kotlin.jvm.internal.Intrinsics;
import lombok.SneakyThrows;
import ble.secure.SecureConnectionStateManager;

public final class AdminEncryptionHandler implements PayloadCipher {
    /**
     * The native session that does the byte work; it is used only while the step is ESTABLISHED.
     */
    public final AdminConnection adminConnection;
    public final SecureConnectionStateManager stateManager;

    public AdminEncryptionHandler(AdminConnection adminConnection, SecureConnectionStateManager secureConnectionStateManager) {
        Intrinsics.checkNotNullParameter(adminConnection, "adminConnection");
        Intrinsics.checkNotNullParameter(secureConnectionStateManager, "secureConnectionStateManager");
        this.adminConnection = adminConnection;
        this.stateManager = secureConnectionStateManager;
    }

    @Override
    public byte[] encrypt(byte[] payload, PacketCommand command) throws ConnectionException, DecodingException {
        Intrinsics.checkNotNullParameter(payload, "payload");
        // The step is read again on every call, so a change in the state manager applies to the
        // next packet without rebuilding the handler.
        return encryptWithState(payload, this.stateManager.getSecureConnectionStep(), command);
    }

    @Override
    public byte[] decrypt(byte[] payload, PacketCommand command) {
        Intrinsics.checkNotNullParameter(payload, "payload");
        return decryptWithState(payload, this.stateManager.getSecureConnectionStep(), command);
    }

    // Before the secure connection is established, only empty commands pass through unchanged.
    @SneakyThrows
    public final byte[] decryptWithState(byte[] payload, SecureConnectionStep step, PacketCommand command) {
        // SneakyThrows lets the checked DecodingException escape through decrypt, whose signature
        // declares no exceptions.
        if (step == SecureConnectionStep.ESTABLISHED) {
            // Once established, Empty commands are decrypted too; the pass-through applies only
            // before that point.
            payload = this.adminConnection.decrypt(payload);
        } else if (!(command instanceof Empty)) {
            throw new DecodingException("Internal state not set correctly.");
        }
        return payload;
    }

    /**
     * Same rule as decryptWithState, but DecodingException is declared here because the
     * interface's encrypt declares it. Example: with the step not ESTABLISHED and an Empty
     * command, the same array is returned unencrypted.
     */
    public final byte[] encryptWithState(byte[] payload, SecureConnectionStep step, PacketCommand command) throws ConnectionException, DecodingException {
        if (step == SecureConnectionStep.ESTABLISHED) {
            payload = this.adminConnection.encrypt(payload);
        } else if (!(command instanceof Empty)) {
            throw new DecodingException("Internal state not set correctly.");
        }
        return payload;
    }
}
