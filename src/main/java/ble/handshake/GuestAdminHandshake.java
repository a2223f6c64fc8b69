/*
 * Performs the lock handshake for either guest or admin credentials, using two independent state
 * machines in the shared state manager. Guest credentials follow the notification step:
 * WAITING_STEP_2 processes the payload, may request an MTU, generates and writes step 3 and moves
 * to WAITING_STEP_4, and WAITING_STEP_4 verifies the final payload and sets ESTABLISHED. Admin
 * credentials follow the secure-connection step through the same WAITING_STEP_1 and WAITING_STEP_3
 * flow as the admin-only handshake. The guest path never changes the secure-connection step, and
 * the admin path never changes the notification step. A false return means another payload is
 * expected.
 */
package ble.handshake;

import android.bluetooth.BluetoothGattCharacteristic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.bratezo.ble.lock.LockCredentials;
import co.bratezo.ble.lock.crypto.GuestConnectionNative;

import ble.lock.SecureConnection;

import app.ble.gatt.ErrorListener;
import app.ble.gatt.GattTransport;

import ble.holder.ConnectionHolderProvider;

import kotlin.Pair;

import ble.secure.SecureConnectionStateManager;

public final class GuestAdminHandshake implements HandshakeStep {

    @NonNull
    public final SecureConnectionStateManager stateManager;

    @NonNull
    public final GattTransport bluetoothWriter;

    /**
     * The guest connection it provides may be null, and each guest branch treats a null as a
     * failed step.
     */
    @NonNull
    public final ConnectionHolderProvider connectionHolderProvider;

    public GuestAdminHandshake(@NonNull SecureConnectionStateManager stateManager, @NonNull ConnectionHolderProvider connectionHolderProvider, @NonNull GattTransport bluetoothWriter) {
        this.stateManager = stateManager;
        this.connectionHolderProvider = connectionHolderProvider;
        this.bluetoothWriter = bluetoothWriter;
    }

    @Override
    public boolean advance(@NonNull LockCredentials credentials, @NonNull byte[] payload, @NonNull BluetoothGattCharacteristic characteristic, @NonNull ErrorListener bluetoothPayloadWriteCallback, @Nullable Boolean requestMtu) throws Exception {

        // Every guest branch returns or throws, so the admin code below only runs for non-guest
        // credentials.
        if (credentials instanceof LockCredentials.Guest) {
            // The guest flow starts at WAITING_STEP_2, which this class never sets, so the
            // notification step must already hold it when the first guest payload arrives.
            switch (stateManager.getNotificationStep()) {
                case WAITING_STEP_2: {
                    // Process Guest Step 2
                    final GuestConnectionNative.GuestConnection step2Connection = connectionHolderProvider.getGuestConnection();
                    // A missing guest connection and a null result both end in the same step 2
                    // exception.
                    final Pair<Boolean, Integer> step2Output = step2Connection != null ? step2Connection.processStep2(payload) : null;
                    if (step2Output == null) {
                        throw new co.bratezo.ble.error.Exception.ConnectionException("Unexpected error. Guest Conn Step 2 was null.", null);
                    }
                    // A false first element means the guest connection rejected the step 2
                    // payload, and the step stays at WAITING_STEP_2.
                    if (!step2Output.getFirst()) {
                        throw new co.bratezo.ble.error.Exception.ConnectionException("Unexpected error. Guest Conn Step 2 returned error.", null);
                    }
                    // check if we can change mtu
                    final Integer mtu = step2Output.getSecond();
                    // Unlike the admin path, the MTU request here comes in the middle of the
                    // handshake, before step 3 is generated and written.
                    if (mtu != null) {
                        bluetoothWriter.requestMtu(mtu);
                    }
                    // then ask for Guest Connection Step 3 payload.
                    final GuestConnectionNative.GuestConnection guestConnection = connectionHolderProvider.getGuestConnection();
                    // The connection is fetched again, and a null here throws the step 3
                    // exception. The step 3 bytes are also set on the characteristic before
                    // writeCharacteristic, which the admin path does not do.
                    final byte[] step3Payload = guestConnection != null ? guestConnection.generateStep3() : null;
                    if (step3Payload == null) {
                        throw new co.bratezo.ble.error.Exception.ConnectionException("Unexpected error. Guest Conn Step 3 was null.", null);
                    }
                    // set state to be waiting for step 4
                    stateManager.setNotificationStep(SecureConnection.NotificationStep.WAITING_STEP_4);
                    // set payload to characteristic
                    characteristic.setValue(step3Payload);
                    // write step 3 to lock via bluetooth
                    this.bluetoothWriter.writeCharacteristic(step3Payload, characteristic, bluetoothPayloadWriteCallback);
                    // return false as to indicate that there are more steps to go
                    return false;
                }
                // The state was moved to WAITING_STEP_4 before step 3 was written, so the next
                // guest payload arrives here.
                case WAITING_STEP_4:
                    // let's process step 4
                    final GuestConnectionNative.GuestConnection guestConnection = connectionHolderProvider.getGuestConnection();
                    // A null connection counts as a failed verification, so both cases throw and
                    // leave the step at WAITING_STEP_4.
                    final boolean hasError = guestConnection == null || !guestConnection.verifyStep4(payload);
                    if (hasError) {
                        throw new co.bratezo.ble.error.Exception.ConnectionException("Unexpected error. Guest Conn Step 4 returned error.", null);
                    }
                    stateManager.setNotificationStep(SecureConnection.NotificationStep.ESTABLISHED);
                    // notification Conn Step 4 OK. We can end execution here.
                    return true;
                // A notification step of ESTABLISHED also lands here, so a completed guest
                // handshake cannot be advanced again.
                default:
                    throw new IllegalStateException("Unexpected state.");
            }
        }

        // Only credentials that are neither guest nor admin reach this throw.
        if (!(credentials instanceof LockCredentials.Admin)) {
            throw new IllegalStateException("Unexpected state.");
        }

        // From here on, the admin flow reads and writes only the secure-connection step.
        switch (stateManager.getSecureConnectionStep()) {
            case WAITING_STEP_1:
                // let's get admin key from credentials;
                final byte[] adminKey = ((LockCredentials.Admin) credentials).getAdminKey();
                // store the admin key in admin connection
                connectionHolderProvider.getAdminConnection().init(adminKey);
                // Now we have Step 1 payload. Process it!
                connectionHolderProvider.getAdminConnection().setConnectionStep1(payload);
                // then ask for Step 2 payload
                final byte[] step2Payload = connectionHolderProvider.getAdminConnection().generateStep2(requestMtu);
                // A null step 2 aborts with the step still at WAITING_STEP_1 and no write made.
                if (step2Payload == null) {
                    throw new co.bratezo.ble.error.Exception.ConnectionException("Unexpected error. Admin Conn Step 2 was null.", null);
                }
                // set state to be waiting for step 3
                stateManager.setSecureConnectionStep(SecureConnection.SecureConnectionStep.WAITING_STEP_3);
                // write step 2 to lock via bluetooth
                this.bluetoothWriter.writeCharacteristic(step2Payload, characteristic, bluetoothPayloadWriteCallback);
                // return false as to indicate that there are more steps to go
                return false;
            // This handles the reply that arrives after step 2 was written, because WAITING_STEP_3
            // was set before that write.
            case WAITING_STEP_3:
                // let's process step 3
                final Pair<Boolean, Integer> adminStep3Response = connectionHolderProvider.getAdminConnection().processStep3(payload);
                // check if process returned error
                if (!adminStep3Response.getFirst()) {
                    throw new co.bratezo.ble.error.Exception.ConnectionException("Unexpected error. Admin Conn Step 3 returned error.", null);
                }

                final Integer mtu = adminStep3Response.getSecond();

                // A null MTU means the connection asked for no change, so no request is sent.
                if (mtu != null) {
                    bluetoothWriter.requestMtu(mtu);
                }
                stateManager.setSecureConnectionStep(SecureConnection.SecureConnectionStep.ESTABLISHED);
                return true;
            // ESTABLISHED or any unknown step throws.
            default:
                throw new IllegalStateException("Unexpected state.");

        }

    }
}
