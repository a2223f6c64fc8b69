/*
 * Decodes the dotted token format "key.payload.version", in which both leading parts are base64
 * and the last must be the text "1". It decrypts the payload with the key through Token and
 * reports a wrong part count or version by throwing.
 */
package app.pairing;

import ble.support.ByteUtils;

import co.bratezo.ble.error.Exception.DecodingException;
import co.bratezo.ble.error.Exception.InvalidInputException;
import co.bratezo.ble.error.Exception.InvalidKeyException;
import co.bratezo.ble.lock.crypto.Token;

import java.util.List;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public final class TokenDecoder {
    public static final String separator = ".";

    public static final String version = "1";

    public static final TokenDecoder instance = new TokenDecoder();

    public byte[] decode(String tokenStringData) throws DecodingException, InvalidInputException, InvalidKeyException {
        Intrinsics.checkNotNullParameter(tokenStringData, "payload");
        // Splits on the literal dot with no limit, so "a.b.1" gives three parts, while an extra or
        // missing dot changes the count and is rejected.
        List<String> stringParts = StringsKt.split(tokenStringData, new String[]{separator}, false, 0);
        if (stringParts.size() != 3) {
            throw new DecodingException("Payload format invalid.");
        } else {
            // Both parts are base64-decoded before the version is checked, so malformed base64
            // fails first.
            byte[] encodedKey = ByteUtils.base64Decode(stringParts.get(0));
            byte[] encodedPayload = ByteUtils.base64Decode(stringParts.get(1));
            String actualVersion = stringParts.get(2);

            if (!Intrinsics.areEqual(actualVersion, version)) {
                // A version other than "1" is reported as InvalidKeyException with a null message,
                // not as a DecodingException.
                throw new InvalidKeyException(null);
            } else {
                return Token.INSTANCE.decryptToken(encodedKey, encodedPayload);
            }
        }
    }
}
