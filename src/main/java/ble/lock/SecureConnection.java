/*
 * Acts as codec, payload listener and error listener for one GATT transport while a
 * credential-based handshake runs. writeCommand must succeed first, since the stored credentials
 * feed discovery, the handshake and every encode and decode. STATE_CONNECTED registers this object
 * for payloads, which HandshakeStep consumes one by one until it reports completion. Success and
 * failure both detach the payload listener and notify every ErrorCallback, with null on success.
 * Within this class, only failure and disconnection clear the state manager and release the
 * connection holder.
 */
package ble.lock;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import android.annotation.SuppressLint;

import app.ble.gatt.ErrorListener;
import app.ble.gatt.GattTransport;
import app.ble.gatt.PacketCodec;
import app.ble.gatt.PayloadListener;

import app.crypto.PayloadCipher;

import ble.connect.ServicesDiscoveredResult;
import ble.connect.ServicesDiscoveredUseCase;

import ble.establish.StartEstablishSecureConnectionUseCase;

import ble.handshake.HandshakeStep;

import ble.holder.ConnectionHolderProvider;

import ble.secure.SecureConnectionStateManager;

import ble.validation.ValidateSecureConnectionParamUseCase;

import co.bratezo.ble.lock.LockCredentials;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Secure GATT connection.
 *
 * <p>After service discovery completes, notifications are enabled via the descriptor; once the
 * descriptor is written, establishing the secure connection starts. Commands and notifications
 * are encrypted or decrypted through the PayloadParser.
 *
 * <p>Steps are driven by [HandshakeStep]; this class only sequences I/O. If any step fails,
 * the state is reset and [ErrorCallback.onError] is delivered with the captured throwable.
 */
public final class SecureConnection extends PacketCodec implements PayloadListener, ErrorListener {
    /**
     * Credentials stored by a successful writeCommand. The discovery, descriptor-write and payload
     * callbacks require it to be non-null, and encode and decode pass it to the cipher on every
     * call.
     */
    public LockCredentials lock;

    /**
     * Last successful discovery result, replaced on each successful onServicesDiscovered.
     */
    public ServicesDiscoveredResult.Success serviceDiscoveryResult;

    public final ServicesDiscoveredUseCase servicesDiscoveredUseCase;

    public final PayloadCipher payloadParser;

    public final ConnectionHolderProvider connectionHolderProvider;

    public final SecureConnectionStateManager secureConnectionStateManager;

    public final HandshakeStep connectionStepReceivedUseCase;

    public final StartEstablishSecureConnectionUseCase startEstablishSecureConnectionUseCase;

    public final ValidateSecureConnectionParamUseCase validateSecureConnectionParamUseCase;

    /**
     * Boxed flag forwarded as is to each HandshakeStep.advance call.
     */
    public final Boolean useSecureConnection;

    public SecureConnection(
            GattTransport bluetoothWriterReceiver,
            ServicesDiscoveredUseCase servicesDiscoveredUseCase,
            PayloadCipher payloadParser,
            ConnectionHolderProvider connectionHolderProvider,
            SecureConnectionStateManager secureConnectionStateManager,
            HandshakeStep connectionStepReceivedUseCase,
            StartEstablishSecureConnectionUseCase startEstablishSecureConnectionUseCase,
            ValidateSecureConnectionParamUseCase validateSecureConnectionParamUseCase,
            Boolean useSecureConnection
    ) {
        super(bluetoothWriterReceiver);

        Intrinsics.checkNotNullParameter(bluetoothWriterReceiver, "bluetoothWriterReceiver");
        Intrinsics.checkNotNullParameter(servicesDiscoveredUseCase, "servicesDiscoveredUseCase");
        Intrinsics.checkNotNullParameter(payloadParser, "payloadParser");
        Intrinsics.checkNotNullParameter(connectionHolderProvider, "connectionHolderProvider");
        Intrinsics.checkNotNullParameter(secureConnectionStateManager, "secureConnectionStateManager");
        Intrinsics.checkNotNullParameter(connectionStepReceivedUseCase, "connectionStepReceivedUseCase");
        Intrinsics.checkNotNullParameter(startEstablishSecureConnectionUseCase, "startEstablishSecureConnectionUseCase");
        Intrinsics.checkNotNullParameter(validateSecureConnectionParamUseCase, "validateSecureConnectionParamUseCase");

        this.servicesDiscoveredUseCase = servicesDiscoveredUseCase;
        this.payloadParser = payloadParser;
        this.connectionHolderProvider = connectionHolderProvider;
        this.secureConnectionStateManager = secureConnectionStateManager;
        this.connectionStepReceivedUseCase = connectionStepReceivedUseCase;
        this.startEstablishSecureConnectionUseCase = startEstablishSecureConnectionUseCase;
        this.validateSecureConnectionParamUseCase = validateSecureConnectionParamUseCase;
        this.useSecureConnection = useSecureConnection;
    }

    @Override
    public void onError(Throwable error) {
        // Null errors are ignored; any other throwable ends the handshake through failWithError.
        if (error != null) {
            failWithError(error);
        }
    }

    @Override
    public void writeCommand(PacketCommand params) throws co.bratezo.ble.error.Exception {
        Intrinsics.checkNotNullParameter(params, "params");

        // The validator returns a discovery-style result. Failure is thrown to the caller, and
        // Success stores params as the credentials, so params must be a LockCredentials. Any other
        // result leaves lock unchanged.
        ServicesDiscoveredResult result = validateSecureConnectionParamUseCase.validate(params);
        if (result instanceof ServicesDiscoveredResult.Failure) {
            throw ((ServicesDiscoveredResult.Failure) result).getException();
        } else if (result instanceof ServicesDiscoveredResult.Success) {
            lock = (LockCredentials) params;
        }
    }

    /**
     * Decrypts with whatever credentials writeCommand last stored.
     */
    @Override
    public byte[] decode(byte[] payload) {
        Intrinsics.checkNotNullParameter(payload, "payload");

        return payloadParser.decrypt(payload, lock);
    }

    /**
     * Encrypts with the same stored credentials that decode uses.
     */
    @Override
    public byte[] encode(byte[] payload) throws co.bratezo.ble.error.Exception.ConnectionException, co.bratezo.ble.error.Exception.DecodingException {
        Intrinsics.checkNotNullParameter(payload, "payload");

        return payloadParser.encrypt(payload, lock);
    }

    public final void storeLock(LockCredentials lock) {
        // Hands the credentials to the state manager, which resetState clears again.
        secureConnectionStateManager.setLock(lock);
    }

    public final void handleStepPayload(LockCredentials lock, byte[] payload, BluetoothGattCharacteristic characteristic) {
        try {
            // advance returns true once the final step is processed. Anything thrown, checked or
            // not, is routed to failWithError instead of escaping into the GATT callback.
            boolean finished = connectionStepReceivedUseCase.advance(
                    lock, payload, characteristic, this, useSecureConnection
            );

            if (finished) {
                completeConnection();
            }
        } catch (Exception e) {
            failWithError(e);
        }
    }

    public final void startEstablishing(LockCredentials lock) {
        try {
            // Starts the handshake; a true result means it finished within this call, so
            // completion is signalled at once.
            boolean finished = startEstablishSecureConnectionUseCase.execute(lock, this);

            if (finished) {
                completeConnection();
            }
        } catch (Exception e) {
            failWithError(e);
        }
    }

    public final void failWithError(Throwable error) {
        // State is cleared first. The payload listener is then removed so no later notification
        // can advance the failed handshake, and only then does each ErrorCallback receive the
        // throwable.
        resetState();

        super.getWriterReceiver().removePayloadListener(this);

        super.getCallbacks().forEach((it) -> {
            ((ErrorCallback) it).onError(error);
            return Unit.INSTANCE;
        });
    }

    public final void resetState() {
        // Also runs on STATE_DISCONNECTED, so a dropped link clears handshake state and releases
        // the connection holder even when no error was reported.
        secureConnectionStateManager.clear();
        connectionHolderProvider.release();
    }

    public final void completeConnection() {
        // Success only detaches the payload listener; unlike failure, it keeps the state manager's
        // credentials and the connection holder.
        super.getWriterReceiver().removePayloadListener(this);

        super.getCallbacks().forEach(CompleteAction.INSTANCE);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        switch (newState) {
            case BluetoothProfile.STATE_CONNECTED:
                // Registration at connect time means payloads are listened for before discovery
                // and the descriptor write finish, though they can only be handled once lock is
                // set.
                super.getWriterReceiver().addPayloadListener(this);
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                resetState();
                break;
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        try {
            // Any status other than GATT_SUCCESS becomes a ConnectionException carrying that
            // status, which the catch below routes to failWithError.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                throw new co.bratezo.ble.error.Exception.ConnectionException("Gatt error on descriptor write.", status);
            }
            // The descriptor that was written is not checked; any successful descriptor write
            // starts the handshake with the stored credentials.
            LockCredentials lockCredentials = this.lock;
            Intrinsics.checkNotNull(lockCredentials);
            startEstablishing(lockCredentials);
        } catch (Exception e) {
            failWithError(e);
        }
    }

    @Override
    public void onPayloadReceived(byte[] payload,  BluetoothGattCharacteristic characteristic,  Throwable error) {
        Intrinsics.checkNotNullParameter(payload, "payload");
        Intrinsics.checkNotNullParameter(characteristic, "characteristic");

        // A payload delivered together with an error is dropped without advancing or failing the
        // handshake.
        if (error != null) return;

        LockCredentials credentials = this.lock;
        Intrinsics.checkNotNull(credentials);
        handleStepPayload(credentials, payload, characteristic);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Unlike LockGattCallback, discovery here runs with the stored credentials, so
        // writeCommand must have succeeded before services are discovered.
        ServicesDiscoveredResult result = servicesDiscoveredUseCase.execute(gatt, status, lock);
        co.bratezo.ble.error.Exception ex;

        if (result instanceof ServicesDiscoveredResult.Failure) {
            Intrinsics.checkNotNull(result);
            ex = ((ServicesDiscoveredResult.Failure) result).getException();

            failWithError(ex);
        } else if (result instanceof ServicesDiscoveredResult.Success) {
            ServicesDiscoveredResult.Success success = (ServicesDiscoveredResult.Success) result;
            this.serviceDiscoveryResult = success;

            LockCredentials credentials = this.lock;
            Intrinsics.checkNotNull(credentials);
            // The state manager receives the credentials before notifications are enabled, so they
            // are in place when the descriptor-write callback starts the handshake.
            storeLock(credentials);
            BluetoothGattDescriptor descriptor = success.getDescriptor();

            if (descriptor != null) {
                // The descriptor value is set in place and then written; a null descriptor fails
                // at once with no write attempted.
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else {
                failWithError(new co.bratezo.ble.error.Exception.ConnectionException("Failed to enable notifications via descriptor.", null));
                return;
            }


            Intrinsics.checkNotNull(gatt);
            // A false return means the write was not started and no onDescriptorWrite will follow,
            // so failure is reported here; a true return leaves the next step to
            // onDescriptorWrite.
            boolean enabled = gatt.writeDescriptor(success.getDescriptor());

            if (!enabled) {
                ex = new co.bratezo.ble.error.Exception.ConnectionException("Failed to enable notifications via descriptor.", null);
                failWithError(ex);
            }
        }
    }

    /**
     * Runs from CLOSED to ESTABLISHED with waits for steps 1 and 3; NotificationStep has the
     * matching waits for steps 2 and 4, plus one for notification registration.
     */
    public enum SecureConnectionStep {
        CLOSED,
        WAITING_STEP_1,
        WAITING_STEP_3,
        ESTABLISHED
    }

    public enum NotificationStep {
        CLOSED,
        WAITING_NOTIFICATION_REGISTERED,
        WAITING_STEP_2,
        WAITING_STEP_4,
        ESTABLISHED
    }

    /**
     * Singleton Function1 that completeConnection hands to forEach; each invocation casts the
     * listener to ErrorCallback.
     */
    private static final class CompleteAction extends Lambda implements Function1 {
        public static final CompleteAction INSTANCE = new CompleteAction();

        CompleteAction() {
            super(1);
        }

        public final void notifyListener(ErrorCallback it) {
            Intrinsics.checkNotNullParameter(it, "it");
            // A null error is the success signal, sent on the same channel failWithError uses for
            // throwables.
            it.onError(null);
        }

        @Override
        public Object invoke(Object listener) {
            this.notifyListener((ErrorCallback) listener);
            return Unit.INSTANCE;
        }
    }
}
