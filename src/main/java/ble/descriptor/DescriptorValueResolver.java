/*
 * Accepts admin credentials, or empty ones for pairing, and refuses guest keys, for locks with
 * admin connections only; INSTANCE is the one shared, stateless instance.
 */
package ble.descriptor;

import app.ble.gatt.PacketCodec;

import ble.connect.ServicesDiscoveredResult;
import ble.validation.ValidateSecureConnectionParamUseCase;

import co.bratezo.ble.error.Exception.InvalidKeyException;
import co.bratezo.ble.lock.LockCredentials;

/**
 * Credential check for locks that take admin connections only (FOB): admin keys, or none for
 * pairing.
 */
public final class DescriptorValueResolver implements ValidateSecureConnectionParamUseCase {
    public static final DescriptorValueResolver INSTANCE = new DescriptorValueResolver();

    @Override
    public ServicesDiscoveredResult validate(PacketCodec.PacketCommand params) {
        if (params instanceof LockCredentials.Admin || params instanceof LockCredentials.Empty) {
            return new ServicesDiscoveredResult.Success(null);
        }
        // Guest credentials, a null value and any other type land here, since instanceof is false
        // for null.
        return new ServicesDiscoveredResult.Failure(new InvalidKeyException("Lock only takes admin keys."));
    }
}
