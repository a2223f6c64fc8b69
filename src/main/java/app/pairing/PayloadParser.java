/*
 * Converts between JSON bytes and pairing-related objects. toPayloadBytes wraps a time zone and
 * PairingDataV5's JSON into one object encoded as UTF-8. parseRanges reads daylight-saving ranges
 * and an optional default offset. parseKeys chooses an admin or guest credential shape from the
 * fields present. Checked exceptions in toPayloadBytes and parseKeys escape undeclared via
 * rethrowUnchecked, while parseRanges declares JSONException.
 */
package app.pairing;

import app.lock.status.DaylightSavings;
import app.lock.status.PairingDataV5;

import ble.support.ByteUtils;

import co.bratezo.ble.error.Exception;
import co.bratezo.ble.lock.LockCredentials;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.Charsets;

import kotlin.jvm.internal.Intrinsics;

public final class PayloadParser {
    public static final PayloadParser instance = new PayloadParser();

    public Pair<Collection<DaylightSavings>, Integer> parseRanges(byte[] payload) throws JSONException {
        Intrinsics.checkNotNullParameter(payload, "payload");
        // Decodes with the platform default charset, while toPayloadBytes encodes with
        // Charsets.UTF_8.
        String string = new String(payload, Charset.defaultCharset());
        JSONObject root = new JSONObject(string);

        // The ranges value is read as a string and parsed again as a JSON array, and each element
        // is read as a string and parsed as an object. The ranges can therefore arrive as JSON
        // text nested inside JSON strings.
        String rangesString = root.getString("ranges");
        JSONArray rangesJsonArray = new JSONArray(rangesString);
        Collection<DaylightSavings> daylightSavings = new ArrayList<>();

        int size = rangesJsonArray.length();
        for (int i = 0; i < size; i++) {
            String rangeString = rangesJsonArray.getString(i);
            JSONObject rangeJsonObject = new JSONObject(rangeString);

            // Each range needs all four integer fields; getInt throws JSONException on a missing
            // or non-numeric one, which aborts the whole parse.
            int year = rangeJsonObject.getInt("year");
            int start = rangeJsonObject.getInt("start_date");
            int end = rangeJsonObject.getInt("end_date");

            int offset = rangeJsonObject.getInt("offset");
            DaylightSavings dstRange = new DaylightSavings(year, start, end, offset);
            daylightSavings.add(dstRange);
        }

        // default_offset is optional, and its absence yields a null second element rather than
        // zero.
        Integer defaultOffset = !root.has("default_offset")
                ? null
                : root.getInt("default_offset");
        return new Pair(daylightSavings, defaultOffset);
    }

    public byte[] toPayloadBytes(PairingDataV5 pairingData, String timezone) {
        try {
            Intrinsics.checkNotNullParameter(pairingData, "data");
            Intrinsics.checkNotNullParameter(timezone, "timezone");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timezone", timezone);
            // The pairing data is nested as its own JSON value beside the time zone, so a reader
            // must look under both keys.
            jsonObject.put("pairingData", pairingData.toJson());

            String payloadJsonString = jsonObject.toString();
            Intrinsics.checkNotNullExpressionValue(payloadJsonString, "jsonObject.toString()");
            byte[] payloadJsonBytes = payloadJsonString.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(payloadJsonBytes, "this as java.lang.String).getBytes(charset)");
            return payloadJsonBytes;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public LockCredentials parseKeys(byte[] payload) {
        try {
            Intrinsics.checkNotNullParameter(payload, "payload");
            String string = new String(payload, Charset.defaultCharset());
            JSONObject jsonObject = new JSONObject(string);

            // Each credential field is optional; a missing key becomes null, and those nulls
            // decide which credential shape is built below.
            String password = !jsonObject.has("password")
                    ? null
                    : jsonObject.getString("password");

            String guestKey = !jsonObject.has("guestAesKey")
                    ? null
                    : jsonObject.getString("guestAesKey");

            String guestToken = !jsonObject.has("guestToken")
                    ? null
                    : jsonObject.getString("guestToken");

            String adminKey = !jsonObject.has("admin_key")
                    ? null
                    : jsonObject.getString("admin_key");

            LockCredentials keys;
            // Admin wins whenever password and admin_key are both present, even if guest fields
            // are present too. Guest needs guestAesKey, guestToken and password. Any other
            // combination, such as password alone, throws InvalidKeyException.
            if (password != null && adminKey != null) {
                // Every chosen field is base64 text that is decoded to raw bytes before it is
                // handed to the credential constructor.
                byte[] adminKeyBytes = ByteUtils.base64Decode(adminKey);
                byte[] passwordBytes = ByteUtils.base64Decode(password);
                keys = new LockCredentials.Admin(adminKeyBytes, passwordBytes);
            } else if (guestKey != null && password != null && guestToken != null) {
                byte[] guestKeyBytes = ByteUtils.base64Decode(guestKey);
                byte[] guestTokenBytes = ByteUtils.base64Decode(guestToken);
                byte[] passwordBytes = ByteUtils.base64Decode(password);
                keys = new LockCredentials.Guest(guestKeyBytes, guestTokenBytes, passwordBytes);
            } else {
                throw new Exception.InvalidKeyException("Unknown key format.");
            }
            return keys;
        } catch (Throwable throwable) {
            // The InvalidKeyException thrown above, and any JSON or base64 failure, passes out
            // unchanged.
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
