/*
 * Assigns codes 1 to 3 to the three lock modes and builds a code-to-constant map when the enum
 * class initializes, in the same way as LockType.
 */
package co.bratezo.ble.lock;

import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ModeType {

    /**
     * Power Mode
     */
    POWER_MODE(0x1),

    /**
     * Scheduling Mode
     */
    SCHEDULING_MODE(0x2),

    /**
     * Night Mode
     */
    NIGHT_MODE(0x3),;

    public static final Companion Companion = new Companion(null);
    /**
     * Kept below Companion so the static initializer sees a non-null Companion when toMap runs.
     */
    private static final Map<Integer, ModeType> typesByValue = Companion.toMap();

    private final int intValue;

    ModeType(int intValue) {
        this.intValue = intValue;
    }

    public final int getIntValue$ble_sdk_release() {
        return this.intValue;
    }

    public final int getIntValue() {
        return this.intValue;
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * With three constants the Kotlin capacity estimate is below 16, so the floor of 16 sets
         * the initial size; entries keep declaration order.
         */
        private final Map<Integer, ModeType> toMap() {
            final ModeType[] values = ModeType.values();
            final int expectedCapacity = MapsKt.mapCapacity(values.length);
            final int initialCapacity = RangesKt.coerceAtLeast(expectedCapacity, 16);
            final LinkedHashMap<Integer, ModeType> linkedHashMap = new LinkedHashMap<>(initialCapacity);
            final int count = values.length;
            int i = 0;
            while (true) {
                if (i >= count) {
                    return linkedHashMap;
                }
                final ModeType value = values[i];
                linkedHashMap.put(value.getIntValue$ble_sdk_release(), value);
                ++i;
            }
        }
    }
}
