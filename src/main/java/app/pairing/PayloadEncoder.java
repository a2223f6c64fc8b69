/*
 * Builds and reads a base64 string that carries an encrypted token together with the key used for
 * it. encode draws a fresh 32-byte key from SecureRandom and delegates to encodeWithKey, which
 * lays out a length prefix, the token, one version byte and the key. decode reverses that layout
 * and decrypts the token with the trailing key bytes.
 */
package app.pairing;

import ble.support.ByteUtils;

import co.bratezo.ble.error.Exception.DecodingException;
import co.bratezo.ble.lock.crypto.Token;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;


import kotlin.jvm.internal.Intrinsics;

public final class PayloadEncoder {
    public static final PayloadEncoder instance = new PayloadEncoder();

    /**
     * Written as the version byte of every payload; decode compares against the literal 1 rather
     * than this field.
     */
    public static final int version = 1;

    public final String encode(byte[] data) throws DecodingException {
        Intrinsics.checkNotNullParameter(data, "payload");
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        return encodeWithKey(data, key);
    }

    public final String encodeWithKey(byte[] data, byte[] key) throws DecodingException {
        Intrinsics.checkNotNullParameter(data, "payload");
        Intrinsics.checkNotNullParameter(key, "cipherKey");
        // The token length, not the plain data length, goes into the prefix, since decode uses it
        // to cut the token out.
        byte[] token = Token.INSTANCE.createToken(key, data);

        byte payloadVersion = (byte) version;

        // decode expects this prefix to be one byte wide for lengths below 255 and three bytes
        // wide otherwise.
        byte[] payloadLengthBytes = ByteUtils.encodeLength(token.length);

        List<Byte> payload = new ArrayList<>();
        payload.addAll(ArraysKt.toList(payloadLengthBytes));
        payload.addAll(ArraysKt.toList(token));
        // The version byte sits between token and key; decode reads it right after taking exactly
        // token-length bytes.
        payload.add(payloadVersion);
        payload.addAll(ArraysKt.toList(key));

        byte[] payloadBytes = CollectionsKt.toByteArray(payload);
        return ByteUtils.base64Encode(payloadBytes);
    }

    public final byte[] decode(String string) {
        try {
            Intrinsics.checkNotNullParameter(string, "payload");
            if (string.isEmpty()) {
                throw new DecodingException("Invalid payload empty.");
            } else {
                byte[] payloadBytes = ByteUtils.base64Decode(string);
                LinkedList<Byte> mutablePayload = new LinkedList<>(ArraysKt.toList(payloadBytes));

                // The length is read from the full decoded bytes before any prefix is removed. A
                // value from 0 to 254 means a one-byte prefix and anything else a three-byte
                // prefix, so 254 strips one byte and 255 strips three.
                int messagePayloadLength = ByteUtils.readPacketLength(payloadBytes);
                boolean isSinglePacketLength = messagePayloadLength >= 0 && messagePayloadLength < 255;

                if (isSinglePacketLength) {
                    mutablePayload.removeFirst();
                } else {
                    for (int i = 0; i < 3; i++) {
                        mutablePayload.removeFirst();
                    }
                }

                int mutablePayloadSize = mutablePayload.size();
                // At least one byte beyond the token must remain for the version. A length of 100
                // with 133 bytes left (100 token, 1 version, 32 key) passes, while exactly 100
                // bytes left is rejected.
                if (mutablePayloadSize <= messagePayloadLength) {
                    throw new DecodingException("Invalid payload length, less than expected. Expected: " + messagePayloadLength + ", found: " + mutablePayloadSize);
                }

                // The token is copied to an array before the removals below, because a subList
                // view of a LinkedList becomes invalid once the backing list changes structurally.
                byte[] messagePayload = CollectionsKt.toByteArray(mutablePayload.subList(0, messagePayloadLength));
                for (int j = 0; j < messagePayloadLength; j++) {
                    mutablePayload.remove();
                }

                // A zero length yields an empty token, which is rejected before the version is
                // read.
                if (messagePayload.length == 0) {
                    throw new DecodingException("Invalid payload. payload schema version missing.");
                }

                byte payloadVersion = mutablePayload.remove();
                if (payloadVersion != 1) {
                    throw new DecodingException("Invalid payload version: " + payloadVersion);
                }

                // Whatever follows the version byte is taken as the key; its length is not checked
                // here.
                byte[] messageKey = CollectionsKt.toByteArray(mutablePayload);
                return Token.INSTANCE.decryptToken(messageKey, messagePayload);
            }
        } catch (Throwable throwable) {
            // Every failure, including the checked DecodingException, leaves through
            // rethrowUnchecked. The method needs no throws clause, yet callers still receive the
            // original exception type.
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites and the cast is erased, so the original
        // throwable is thrown unchanged. The RuntimeException return type only lets callers write
        // throw, which satisfies flow analysis.
        throw (T) thrown;
    }
}
