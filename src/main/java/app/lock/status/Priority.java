/*
 * Maps three priority levels to the integer codes 0, 1 and 2, and back again through a lookup map
 * that the static initialiser fills once from values().
 */
package app.lock.status;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

/**
 * Priority levels.
 */
public enum Priority {
    LOW(0),
    NORMAL(1),
    HIGH(2);


    private static final Map<Integer, Priority> valueMap;

    static {
        Priority priorities[] = values();
        // coerceAtLeast keeps the capacity at 16 or more, whatever mapCapacity returns for three
        // entries.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(priorities.length), 16);
        valueMap = new LinkedHashMap(capacity);
        for (Priority priority : priorities) {

            valueMap.put(priority.getIntValue(), priority);
        }
    }


    /**
     * Int value of the priority.
     */
    private final int intValue;

    private Priority(int intValue) {
        this.intValue = intValue;
    }

    public final int getIntValue() {
        return this.intValue;
    }

    public static final Map<Integer, Priority> getValueMap() {
        // Returns the shared, modifiable map; looking up a code that has no constant yields null.
        return valueMap;
    }

    public static final PriorityCompanion Companion = new PriorityCompanion(null);

    public static final class PriorityCompanion {
        public PriorityCompanion() {
        }

        public PriorityCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
