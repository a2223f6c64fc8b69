/*
 * Contract for turning a packet payload into wire bytes and back, given its command; only encrypt
 * declares checked exceptions.
 */
package app.crypto;

import app.ble.gatt.PacketCodec;
import co.bratezo.ble.error.Exception;

public interface PayloadCipher {
    byte[] encrypt(byte[] payload, PacketCodec.PacketCommand packetCommand) throws Exception.ConnectionException, Exception.DecodingException;

    byte[] decrypt(byte[] payload, PacketCodec.PacketCommand packetCommand);
}
