package co.bratezo.ble.lock;

/**
 * Top-level shortcut that resolves a band code through WifiNetworkBandType.Companion.fromInt, with
 * the same exceptions.
 */
public final class WifiNetworkBandTypeKt {
    public static final WifiNetworkBandType wifiBandTypeFromValue(final int value) {
        return WifiNetworkBandType.Companion.fromInt(value);
    }
}
