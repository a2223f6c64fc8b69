/*
 * Formats one byte as two uppercase hex digits, wrapped as a one-argument Kotlin function so
 * ByteUtils.toHexString can pass it to joinToString as the per-element transform.
 */
package ble.support;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HexByteFormatter extends Lambda implements Function1 {

    public static final HexByteFormatter INSTANCE = new HexByteFormatter();

    public HexByteFormatter() {
        super(1);
    }

    public final CharSequence formatHexByte(byte it) {
        var format = "%02x";
        var args = new Object[]{it};
        // For a Byte argument, %02x prints its two's-complement bits, so -1 gives "ff" and 10
        // gives "0a", which become "FF" and "0A" after uppercasing.
        var formatted = String.format(format, Arrays.copyOf(args, args.length));
        Intrinsics.checkNotNullExpressionValue(formatted, "format(this, *args)");
        var upperCase = formatted.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        return (CharSequence)upperCase;
    }

    @Override
    public Object invoke(Object p1) {
        return formatHexByte(((Number)p1).byteValue());
    }
}
