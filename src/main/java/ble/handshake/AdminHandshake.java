/*
 * Runs the admin side of a lock handshake as a two-state machine keyed on the secure-connection
 * step held in the state manager. Each call to advance handles one received payload. In
 * WAITING_STEP_1 it initialises the admin connection with the admin key, feeds it the step 1
 * payload, writes the generated step 2 reply over GATT and moves to WAITING_STEP_3. In
 * WAITING_STEP_3 it processes the reply, may request an MTU and marks the connection ESTABLISHED.
 * A false return means another payload is expected, and true means the handshake is done.
 */
package ble.handshake;

import android.bluetooth.BluetoothGattCharacteristic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.bratezo.ble.lock.LockCredentials;

import ble.lock.SecureConnection;

import app.ble.gatt.ErrorListener;
import app.ble.gatt.GattTransport;

import ble.holder.ConnectionHolderProvider;

import kotlin.Pair;

import ble.secure.SecureConnectionStateManager;

public final class AdminHandshake implements HandshakeStep {

    /**
     * Holds the step that decides which branch advance takes; it must keep its value between the
     * two calls, or the step 3 payload would be treated as step 1.
     */
    @NonNull
    public final SecureConnectionStateManager stateManager;

    @NonNull
    public final GattTransport bluetoothWriter;

    /**
     * getAdminConnection is called for each operation, and the step 3 branch expects the
     * connection that the step 1 branch initialised.
     */
    @NonNull
    public final ConnectionHolderProvider connectionHolderProvider;

    public AdminHandshake(@NonNull SecureConnectionStateManager stateManager, @NonNull ConnectionHolderProvider connectionHolderProvider, @NonNull GattTransport bluetoothWriter) {
        this.stateManager = stateManager;
        this.connectionHolderProvider = connectionHolderProvider;
        this.bluetoothWriter = bluetoothWriter;
    }

    @Override
    public boolean advance(@NonNull LockCredentials credentials, @NonNull byte[] payload, @NonNull BluetoothGattCharacteristic characteristic, @NonNull ErrorListener bluetoothPayloadWriteCallback, @Nullable Boolean requestMtu) throws Exception {
        // Non-admin credentials throw before any state is read or changed.
        if (!(credentials instanceof LockCredentials.Admin)) {
            throw new IllegalStateException("Unexpected state.");
        }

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
                // generateStep2 receives requestMtu, which may be null; a null result throws and
                // leaves the step at WAITING_STEP_1, so nothing is written.
                if (step2Payload == null) {
                    throw new co.bratezo.ble.error.Exception.ConnectionException("Unexpected error. Step 2 was null.", null);
                }
                // set state to be waiting for step 3
                stateManager.setSecureConnectionStep(SecureConnection.SecureConnectionStep.WAITING_STEP_3);
                // write step 2 to lock via bluetooth
                this.bluetoothWriter.writeCharacteristic(step2Payload, characteristic, bluetoothPayloadWriteCallback);
                // return false as to indicate that there are more steps to go
                return false;
            // The previous branch set WAITING_STEP_3 before writing step 2, so the next payload
            // lands here.
            case WAITING_STEP_3:
                // let's process step 3
                final Pair<Boolean, Integer> step3Output = connectionHolderProvider.getAdminConnection().processStep3(payload);
                // check if process returned error
                if (!step3Output.getFirst()) {
                    throw new co.bratezo.ble.error.Exception.ConnectionException("Unexpected error. Step 3 returned error.", null);
                }

                final Integer mtu = step3Output.getSecond();

                // The second pair element is an optional MTU; when it is null, no MTU request is
                // made.
                if (mtu != null) {
                    bluetoothWriter.requestMtu(mtu);
                }
                // This is only reached after step 3 succeeds; a failed step 3 throws and leaves
                // the step at WAITING_STEP_3.
                stateManager.setSecureConnectionStep(SecureConnection.SecureConnectionStep.ESTABLISHED);
                return true;
            // ESTABLISHED also lands here, so calling advance after completion throws instead of
            // doing nothing.
            default:
                throw new IllegalStateException("Unexpected state.");

        }

    }
}
