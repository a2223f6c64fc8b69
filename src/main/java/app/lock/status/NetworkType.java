/*
 * Maps the network types NB_IOT, CAT_M1 or both to the integer codes 0 to 2, and back again
 * through a static lookup map built once at class load.
 */
package app.lock.status;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public enum NetworkType {
    NB_IOT(0),
    CAT_M1(1),
    NB_IOT_AND_CAT_M1(2);

    private static final Map<Integer, NetworkType> valueMap;

    static {
        NetworkType networkTypes[] = values();
        // The capacity is floored at 16, well above the three entries.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(networkTypes.length), 16);
        valueMap = new LinkedHashMap(capacity);
        for (NetworkType networkType : networkTypes) {

            valueMap.put(networkType.getIntValue(), networkType);
        }
    }


    private final int intValue;

    private NetworkType(int intValue) {
        this.intValue = intValue;
    }

    /**
     * An integer value that represents a network type.
     */
    public final int getIntValue() {
        return this.intValue;
    }

    public static final Map<Integer, NetworkType> getValueMap() {
        // Callers look up a received code with get; codes other than 0, 1 and 2 give null. The map
        // returned is the live shared instance.
        return valueMap;
    }

    public static final NetworkType.NetworkTypeCompanion Companion = new NetworkType.NetworkTypeCompanion(null);

    public static final class NetworkTypeCompanion {
        public NetworkTypeCompanion() {
        }

        public NetworkTypeCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
