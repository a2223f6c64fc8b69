/*
 * Chooses between an admin and a guest native session to encrypt or decrypt packet payloads, based
 * on two steps read from the shared state manager. encrypt and decrypt fetch the secure connection
 * step and the notification step at call time and pass both to the WithState methods, which do all
 * the selecting. The guest session is used only when the admin step is not ESTABLISHED and the
 * notification step is. Without either, Empty commands return their payload as given and every
 * other command raises DecodingException.
 */
package app.crypto;

import app.ble.gatt.PacketCodec.PacketCommand;
import ble.lock.SecureConnection.NotificationStep;
import ble.lock.SecureConnection.SecureConnectionStep;
import co.bratezo.ble.error.Exception.ConnectionException;
import co.bratezo.ble.error.Exception.DecodingException;
import co.bratezo.ble.lock.LockCredentials.Empty;
import co.bratezo.ble.lock.crypto.AdminConnectionNative.AdminConnection;
import co.bratezo.ble.lock.crypto.GuestConnectionNative.GuestConnection;
import kotlin.jvm.internal.Intrinsics;
import lombok.SneakyThrows;
import ble.secure.SecureConnectionStateManager;

public final class GuestAdminEncryptionHandler implements PayloadCipher {
    public final AdminConnection adminConnection;
    /**
     * Session used only when the notification step is ESTABLISHED and the admin step is not.
     */
    public final GuestConnection guestConnection;
    public final SecureConnectionStateManager stateManager;

    public GuestAdminEncryptionHandler(AdminConnection adminConnection, GuestConnection guestConnection, SecureConnectionStateManager secureConnectionStateManager) {
        Intrinsics.checkNotNullParameter(adminConnection, "adminConnection");
        Intrinsics.checkNotNullParameter(guestConnection, "guestConnection");
        Intrinsics.checkNotNullParameter(secureConnectionStateManager, "secureConnectionStateManager");
        this.adminConnection = adminConnection;
        this.guestConnection = guestConnection;
        this.stateManager = secureConnectionStateManager;
    }

    @Override
    public byte[] encrypt(byte[] payload, PacketCommand command) throws ConnectionException, DecodingException {
        Intrinsics.checkNotNullParameter(payload, "payload");
        // Both steps are fetched on each call, so the chosen session follows the state manager's
        // current values.
        return encryptWithState(payload, this.stateManager.getSecureConnectionStep(), this.stateManager.getNotificationStep(), command);
    }

    @Override
    public byte[] decrypt(byte[] payload, PacketCommand command) {
        Intrinsics.checkNotNullParameter(payload, "payload");
        return decryptWithState(payload, this.stateManager.getSecureConnectionStep(), this.stateManager.getNotificationStep(), command);
    }

    // The admin session takes precedence over the guest session; with neither, only empty commands pass.
    @SneakyThrows
    public final byte[] decryptWithState(byte[] payload, SecureConnectionStep step, NotificationStep guestStep, PacketCommand command) {
        // SneakyThrows lets DecodingException leave decrypt without a throws clause. Keep the
        // admin check first so an established admin session wins when the guest session is
        // established too.
        if (step == SecureConnectionStep.ESTABLISHED) {
            payload = this.adminConnection.decrypt(payload);
        } else if (guestStep == NotificationStep.ESTABLISHED) {
            // The guest session uses decryptPayload and encryptPayload rather than decrypt and
            // encrypt.
            payload = this.guestConnection.decryptPayload(payload);
        } else if (!(command instanceof Empty)) {
            throw new DecodingException("Unexpected error. internal state not set correctly.");
        }
        return payload;
    }

    /**
     * Mirrors decryptWithState with the same precedence. Example: the admin step is not
     * ESTABLISHED and the notification step is ESTABLISHED, so any command, Empty included, is
     * encrypted with the guest session.
     */
    public final byte[] encryptWithState(byte[] payload, SecureConnectionStep step, NotificationStep guestStep, PacketCommand command) throws ConnectionException, DecodingException {
        if (step == SecureConnectionStep.ESTABLISHED) {
            payload = this.adminConnection.encrypt(payload);
        } else if (guestStep == NotificationStep.ESTABLISHED) {
            payload = this.guestConnection.encryptPayload(payload);
        } else if (!(command instanceof Empty)) {
            throw new DecodingException("Unexpected error. internal state not set correctly.");
        }
        return payload;
    }
}
