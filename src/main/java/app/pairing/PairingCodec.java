/*
 * Contract for turning pairing data and a time zone into a transport string, and for decoding
 * strings back into daylight-saving ranges with an optional default offset, or into lock
 * credentials.
 */
package app.pairing;

import app.lock.status.DaylightSavings;
import app.lock.status.PairingDataV5;

import co.bratezo.ble.lock.LockCredentials;

import java.util.Collection;

import kotlin.Pair;

import org.json.JSONException;

public interface PairingCodec {
    String encode(PairingDataV5 pairingData, String timeZoneString) throws co.bratezo.ble.error.Exception.DecodingException;

    Pair<Collection<DaylightSavings>, Integer> decodeRanges(String dstRangesString) throws JSONException;

    LockCredentials decodeKeys(String keyString);
}
