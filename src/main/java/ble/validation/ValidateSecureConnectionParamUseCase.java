package ble.validation;

import app.ble.gatt.PacketCodec;

import ble.connect.ServicesDiscoveredResult;

/**
 * Checks that the connection parameters are credentials this kind of lock takes.
 */
public interface ValidateSecureConnectionParamUseCase {
    ServicesDiscoveredResult validate(PacketCodec.PacketCommand params);
}
