/*
 * Accepts any credentials, whether admin, guest or empty, for locks taking both admin and guest
 * connections, through one stateless shared INSTANCE.
 */
package ble.descriptor;

import app.ble.gatt.PacketCodec;

import ble.connect.ServicesDiscoveredResult;
import ble.validation.ValidateSecureConnectionParamUseCase;

import co.bratezo.ble.error.Exception.InvalidKeyException;
import co.bratezo.ble.lock.LockCredentials;

/**
 * Credential check for locks that take admin and guest connections.
 */
public final class GuestDescriptorResolver implements ValidateSecureConnectionParamUseCase {
    public static final GuestDescriptorResolver INSTANCE = new GuestDescriptorResolver();

    @Override
    public ServicesDiscoveredResult validate(PacketCodec.PacketCommand params) {
        if (params instanceof LockCredentials) {
            return new ServicesDiscoveredResult.Success(null);
        }
        // Only a null value or a packet command that is not LockCredentials reaches this failure.
        return new ServicesDiscoveredResult.Failure(new InvalidKeyException("Unknown connection key."));
    }
}
