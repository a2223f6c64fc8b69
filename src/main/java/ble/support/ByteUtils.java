package ble.support;

import android.os.Build;
import android.util.Base64;

import co.bratezo.ble.error.Exception.DecodingException;

import kotlin.ranges.RangesKt;

import java.util.Locale;

import kotlin.collections.ArraysKt;

import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Helper functions for byte, hex and Base64 conversions.
 */
public final class ByteUtils {
    /**
     * Digits used for hex encoding and decoding.
     */
    public static final String HEX_DIGITS = "0123456789ABCDEF";

    /**
     * Converts a byte value to an unsigned int value.
     */
    public static final int toUnsignedInt(byte $this$toUnsignedInt) {
        int i = $this$toUnsignedInt;
        // Maps -128..-1 to 128..255, so -1 becomes 255.
        return i >= 0 ? i : i + 256;
    }

    public static final int readPacketLength(byte[] $this$readPacketLength) throws DecodingException {
        int packetLength;
        Intrinsics.checkNotNullParameter($this$readPacketLength, "<this>");
        if ($this$readPacketLength.length == 0) {
            throw new DecodingException("Message length is empty");
        } else {
            // A first byte below 255 is the length itself. A first byte of 255 marks a three-byte
            // header with the length big-endian in the next two bytes, so FF 01 2C gives 300.
            if (ByteUtils.toUnsignedInt($this$readPacketLength[0]) < 255) {
                packetLength = ByteUtils.toUnsignedInt($this$readPacketLength[0]);
            } else {
                if ($this$readPacketLength.length < 3) {
                    throw new DecodingException("Packet contains invalid number of bytes");
                }

                packetLength = (ByteUtils.toUnsignedInt($this$readPacketLength[1]) << 8) + ByteUtils.toUnsignedInt($this$readPacketLength[2]);
            }

            return packetLength;
        }
    }

    /**
     * Returns the given ntp response value unchanged.
     * @return the given value, returns non-zero value if [ntpResponse] is null
     */
    public static final long ntpToUnixSeconds(Long ntpResponse) {
        // Non-null values are returned with no offset applied. Only null yields the fixed
        // constant.
        return ntpResponse != null ? ntpResponse.longValue() : 2208988800L;
    }

    /**
     * Helper function to return the variable.
     */
    public static final <T> T identity(T t) {
        return t;
    }

    /**
     * Checks if the device's Android version is Oreo or later.
     */
    public static final boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= 26;
    }

    /**
     * A simple function for calculating the length of the payload according to the up/down protocol.
     * @return - the bytes encoding the packet length
     */
    public static final byte[] encodeLength(int $this$encodeLength) throws DecodingException {
        // The valid range is 0..65535, the most that two length bytes can hold.
        if ($this$encodeLength > 65535) {
            throw new DecodingException("Message length for header exceeded max value.");
        } else if ($this$encodeLength < 0) {
            throw new DecodingException("Message length for header should not be negative");
        } else {
            // This mirrors readPacketLength. 254 fits in one byte, while 300 becomes FF 01 2C (300
            // / 256 = 1, 300 % 256 = 44). 255 itself needs the long form because it is the marker.
            return $this$encodeLength < 255 ? new byte[]{(byte)$this$encodeLength} : new byte[]{
                (byte)255, (byte)($this$encodeLength / 256), (byte)($this$encodeLength % 256)
            };
        }
    }

    /**
     * Helper function to decode a Base64 encoded string.
     * @return - decoded bytes.
     */
    public static final byte[] base64Decode(String $this$base64Decode) {
        Intrinsics.checkNotNullParameter($this$base64Decode, "<this>");
        byte[] decoded = Base64.decode($this$base64Decode, 0);
        Intrinsics.checkNotNullExpressionValue(decoded, "decode(this, Base64.DEFAULT)");
        return decoded;
    }

    /**
     * Helper function to encode the bytes to Base64.
     * @return - encoded string.
     */
    public static final String base64Encode(byte[] $this$base64Encode) {
        Intrinsics.checkNotNullParameter($this$base64Encode, "<this>");
        // Flag 2 is NO_WRAP, so the output has no line breaks.
        String encoded = Base64.encodeToString($this$base64Encode, 2);
        Intrinsics.checkNotNullExpressionValue(encoded, "encodeToString(this, Base64.NO_WRAP)");
        return encoded;
    }

    /**
     * Returns a hexadecimal representation of all bytes in the array.
     *
     * @param $this$hexString - input bytes
     * @return A hexadecimal string representation of the bytes in the array.
     */
    public static final String toHexString(byte[] $this$hexString) {
        Intrinsics.checkNotNullParameter($this$hexString, "<this>");
        // Bytes are joined with "." and a limit of -1 means no truncation, so {0x0A, -1} gives
        // "0A.FF".
        return ArraysKt.joinToString($this$hexString, ".", "", "", -1, "...", HexByteFormatter.INSTANCE);
    }

    /**
     * Checks if the device's Android version is S or later.
     */
    public static final boolean isSOrLater() {
        return Build.VERSION.SDK_INT >= 31;
    }

    /**
     * Returns a byte array representation of the hexadecimal [String].
     */
    public static final byte[] hexToBytes(String $this$hexToBytes) throws DecodingException {
        Intrinsics.checkNotNullParameter($this$hexToBytes, "<this>");
        
        var hexString = $this$hexToBytes.startsWith("0x") || $this$hexToBytes.startsWith("0X") ? $this$hexToBytes.substring(2) : $this$hexToBytes;

        var locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        
        // Uppercasing is required because the digit lookup in HEX_DIGITS is case-sensitive.
        var hexStringFiltered = hexString.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(hexStringFiltered, "this as java.lang.String).toUpperCase(locale)");

        var whiteSpaceRegex = new Regex("\\s");
        var $this$replace$iv = hexStringFiltered;
        // Removing whitespace lets spaced input such as "0A FF" decode.
        var trimmedHexString = whiteSpaceRegex.replace($this$replace$iv, "");

        var byteArrayRegex = new Regex("^(0x|0X)?[a-fA-F0-9]+$", RegexOption.IGNORE_CASE);
        // An empty string fails here, because the pattern needs at least one digit.
        if (!byteArrayRegex.matches(trimmedHexString)) {
            throw new DecodingException("Hex string contains invalid characters.");
        } else if (trimmedHexString.length() % 2 != 0) {
            throw new DecodingException("Hex String is not in pairs.");
        } else {
            var hexArray = new byte[trimmedHexString.length() / 2];
            var $this$forEach$iv = RangesKt.step(RangesKt.until(0, trimmedHexString.length() - 1), 2);
            int index = $this$forEach$iv.getFirst();
            int last = $this$forEach$iv.getLast();
            int step = $this$forEach$iv.getStep();
            if (step > 0 && index <= last || step < 0 && last <= index) {
                while (true) {
                    int i = index;
                    // i >> 1 is the output byte index. The high nibble comes from char i and the
                    // low nibble from char i + 1, so "1AFF" gives {0x1A, 0xFF}.
                    hexArray[i >> 1] = (byte)(StringsKt.indexOf(ByteUtils.HEX_DIGITS, trimmedHexString.charAt(i), 0, false) << 4 | StringsKt.indexOf(
                        ByteUtils.HEX_DIGITS, trimmedHexString.charAt(i + 1), 0, false
                    ));
                    if (i == last) {
                        return hexArray;
                    }

                    index += step;
                }
            }
            return hexArray;
        }
    }

    /**
     * Returns human-readable hexadecimal string representation of [bytes].
     */
    public static final String bytesToHex(byte[] $this$hex) {
        Intrinsics.checkNotNullParameter($this$hex, "<this>");
        StringBuffer result = new StringBuffer();
        int length = $this$hex.length;

        byte value;
        for (int index = 0; index < length; ++index) {
            value = $this$hex[index];
            // Masking works on the int-promoted byte, so a negative byte prints as its unsigned
            // value, e.g. -1 gives "FF". No separator is added between bytes.
            result.append(String.valueOf(ByteUtils.HEX_DIGITS.charAt((value & 0xf0) >>> 4)));
            result.append(String.valueOf(ByteUtils.HEX_DIGITS.charAt(value & 0xf)));
        }

        String hex = result.toString();
        Intrinsics.checkNotNullExpressionValue(hex, "result.toString()");
        return hex;
    }
}
