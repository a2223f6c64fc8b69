/*
 * Maps Wi-Fi band codes 0, 1 and 2 to the 2.4, 5 and 60 GHz constants and resolves a code back
 * through a map built once during class initialization. fromInt first range-checks the code
 * against the lowest and highest band constants, then looks it up, throwing
 * IllegalArgumentException in either failure case.
 */
package co.bratezo.ble.lock;

import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum WifiNetworkBandType {
    /**
     * 2.4 Ghz
     */
    BandType_2_4G(0x0),

    /**
     * 5 Ghz
     */
    BandType_5G(0x1),

    /**
     * 60 Ghz
     */
    BandType_60G(0x2),;

    public static final Companion Companion = new Companion(null);
    /**
     * Declared after Companion because static initializers run in order and toMap is reached
     * through that field.
     */
    private static final Map<Integer, WifiNetworkBandType> typesByValue = Companion.toMap();

    private final int intValue;

    private WifiNetworkBandType(int intValue) {
        this.intValue = intValue;
    }

    public final int getIntValue$ble_sdk_release() {
        return this.intValue;
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private final Map<Integer, WifiNetworkBandType> toMap() {
            final WifiNetworkBandType[] values = WifiNetworkBandType.values();
            final int expectedCapacity = MapsKt.mapCapacity(values.length);
            // Three constants give a Kotlin capacity estimate under 16, so 16 is used.
            final int initialCapacity = RangesKt.coerceAtLeast(expectedCapacity, 16);
            final LinkedHashMap<Integer, WifiNetworkBandType> linkedHashMap = new LinkedHashMap<>(initialCapacity);
            final int count = values.length;
            int i = 0;
            while (true) {
                if (i >= count) {
                    return linkedHashMap;
                }
                final WifiNetworkBandType value = values[i];
                linkedHashMap.put(value.getIntValue$ble_sdk_release(), value);
                ++i;
            }
        }

        public final WifiNetworkBandType fromInt(final int value) {
            // Bounds come from the constants, so codes 0 to 2 pass; -1 or 3 throw without a map
            // lookup. A code inside the range that had no constant would still fail at the null
            // check below.
            if (value < WifiNetworkBandType.BandType_2_4G.getIntValue$ble_sdk_release() || value > WifiNetworkBandType.BandType_60G.getIntValue$ble_sdk_release()) {
                throw new IllegalArgumentException("No such WifiNetworkBandType available.");
            }
            final WifiNetworkBandType wifiNetworkBandType = typesByValue.get(value);
            if (wifiNetworkBandType != null) {
                return wifiNetworkBandType;
            }
            throw new IllegalArgumentException("No such WifiNetworkBandType available.");
        }
    }
}
