/*
 * Stateless singleton that wires the pairing helpers together. encode serializes pairing data and
 * the time zone to JSON bytes with PayloadParser, then wraps them with PayloadEncoder. Both decode
 * methods first recover raw bytes through decodeBytes and then hand them to the matching
 * PayloadParser method.
 */
package app.pairing;

import app.lock.status.DaylightSavings;
import app.lock.status.PairingDataV5;

import co.bratezo.ble.error.Exception;
import co.bratezo.ble.lock.LockCredentials;

import java.util.Collection;

import kotlin.Pair;

import org.json.JSONException;

import kotlin.jvm.internal.Intrinsics;

public final class PairingCodecImpl implements PairingCodec {
    public static final PairingCodecImpl instance = new PairingCodecImpl();

    @Override
    public String encode(PairingDataV5 pairingData, String timeZoneString) throws Exception.DecodingException {
        // checkNotNullParameter throws at once on null, with the given parameter name.
        Intrinsics.checkNotNullParameter(pairingData, "data");
        Intrinsics.checkNotNullParameter(timeZoneString, "timezone");
        byte[] payload = PayloadParser.instance.toPayloadBytes(pairingData, timeZoneString);
        return PayloadEncoder.instance.encode(payload);
    }

    @Override
    public Pair<Collection<DaylightSavings>, Integer> decodeRanges(String dstPayloadString) throws JSONException {
        Intrinsics.checkNotNullParameter(dstPayloadString, "payload");
        byte[] payload = decodeBytes(dstPayloadString);
        return PayloadParser.instance.parseRanges(payload);
    }

    @Override
    public LockCredentials decodeKeys(String keyString) {
        Intrinsics.checkNotNullParameter(keyString, "payload");
        byte[] payload = decodeBytes(keyString);
        return PayloadParser.instance.parseKeys(payload);
    }

    /**
     * Tries the dotted three-part token format first and falls back to the base64 length-prefixed
     * format. The catch names the imported co.bratezo.ble.error.Exception, not
     * java.lang.Exception, so only throwables of that type trigger the fallback, and any failure
     * inside the fallback propagates.
     */
    public final byte[] decodeBytes(String string) {
        byte[] payload;
        try {
            payload = TokenDecoder.instance.decode(string);
        } catch (Exception e) {
            payload = PayloadEncoder.instance.decode(string);
        }
        return payload;
    }
}
