/*
 * Makes the first handshake move once notifications are on, chosen by the kind of credentials. A
 * guest sets up the native guest connection with its key and token, writes step 1 to the lock and
 * records that step 2 is awaited; an admin only records that the lock's step 1 is awaited; any
 * other kind returns true at once.
 */
package ble.characteristic;

import android.bluetooth.BluetoothGattCharacteristic;

import app.ble.gatt.GattTransport;

import ble.establish.StartEstablishSecureConnectionUseCase;
import ble.lock.SecureConnection;

import co.bratezo.ble.lock.LockCredentials;
import co.bratezo.ble.lock.crypto.GuestConnectionNative;

import kotlin.jvm.internal.Intrinsics;

/**
 * Start of the handshake on locks that take admin and guest connections. The lock sends admin
 * step 1 by itself; a guest speaks first, with guest step 1 on its characteristic. Pairing has no
 * handshake.
 */
public final class GuestCharacteristicResolver implements StartEstablishSecureConnectionUseCase {
    public final GuestConnectionNative.GuestConnection guestConnection;
    public final GattTransport bluetoothWriter;
    /**
     * Passed as is to generateStep1; it may be null, since the constructor does not check it.
     */
    public final Boolean isLegacy;

    public GuestCharacteristicResolver(GuestConnectionNative.GuestConnection guestConnection, GattTransport bluetoothWriter, Boolean isLegacy) {
        Intrinsics.checkNotNullParameter(guestConnection, "guestConnection");
        Intrinsics.checkNotNullParameter(bluetoothWriter, "bluetoothWriter");
        this.guestConnection = guestConnection;
        this.bluetoothWriter = bluetoothWriter;
        this.isLegacy = isLegacy;
    }

    @Override
    public boolean execute(LockCredentials lock, SecureConnection secureConnection) throws Exception {
        if (lock instanceof LockCredentials.Guest) {
            LockCredentials.Guest guest = (LockCredentials.Guest) lock;
            guestConnection.init(guest.getGuestAesKey(), guest.getGuestToken());
            byte[] step1Payload = guestConnection.generateStep1(isLegacy);
            // A null step 1 ends the attempt with a ConnectionException rather than writing
            // nothing.
            if (step1Payload == null) {
                throw new co.bratezo.ble.error.Exception.ConnectionException("Unexpected error. Guest Conn Step 1 was null.", null);
            }
            // The wait state is set before the write, so a reply that the write brings finds it
            // already in place.
            secureConnection.secureConnectionStateManager.setNotificationStep(SecureConnection.NotificationStep.WAITING_STEP_2);
            // Step 1 goes to the characteristic whose notifications were just enabled.
            BluetoothGattCharacteristic characteristic = secureConnection.serviceDiscoveryResult.getDescriptor().getCharacteristic();
            bluetoothWriter.writeCharacteristic(step1Payload, characteristic, secureConnection);
            // False: the handshake goes on when the lock answers.
            return false;
        }
        if (lock instanceof LockCredentials.Admin) {
            secureConnection.secureConnectionStateManager.setSecureConnectionStep(SecureConnection.SecureConnectionStep.WAITING_STEP_1);
            return false;
        }
        // Empty credentials, used for pairing, and any other kind need no handshake.
        return true;
    }
}
