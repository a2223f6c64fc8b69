/*
 * Maps numeric lock type codes to enum constants, each carrying its code, and resolves a code back
 * to its constant through a map built once when the enum class initializes. Lookup rejects 0 and
 * any code without a constant, so fromInt never returns UNKNOWN.
 */
package co.bratezo.ble.lock;

import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum LockType {

    /**
     * Unknown
     */
    UNKNOWN(0x00),

    /**
     * Smart Lockbox
     */
    LOCK_BOX(0x01),

    /**
     * Digital Deadbolt
     */
    DEADBOLT(0x02),

    /**
     * Digital Latch
     */
    LATCH(0x03),

    /**
     * Digital Mortise Lock
     */
    MORTISE(0x04),

    /**
     * Smart Padlock
     */
    PADLOCK(0x05),

    /**
     * Module
     */
    MODULE(0x06),

    /**
     * Smart Swing Lock
     */
    SWING_HANDLE(0x07),

    /**
     * Smart Door Rim Lock
     */
    RIMLOCK(0x08),

    /**
     * Smart NB-IOT Deadbolt
     */
    NB_DEADBOLT(0x09),

    /**
     * Smart Fob
     */
    FOB(0x0A),

    /**
     * Smart Bridge
     */
    BRIDGE(0x0B),

    /**
     * EU Retrofit Lock
     */
    EU_RETROFIT(0x0C),

    /**
     * KeyPad Lock
     */
    KEYPAD(0x0D),

    /**
     * Smart NB-IOT Padlock
     */
    NB_PADLOCK(0x0E),

    /**
     * Smart Enterprise Lockbox
     */
    LOCKBOX_ENTERPRISE(0x0F),

    /**
     * Smart Enterprise Padlock
     */
    PADLOCK_ENTERPRISE(0x10),

    /**
     * Smart Door Wink
     */
    WINK(0x11),
    ;

    public static final Companion Companion = new Companion(null);
    /**
     * Must stay after Companion: static fields run in textual order after the constants, so moving
     * this line up would call toMap on a null Companion.
     */
    private static final Map<Integer, LockType> typesByValue = Companion.toMap();

    private final int intValue;

    private LockType(int intValue) {
        this.intValue = intValue;
    }

    /**
     * Returns the same code as getIntValue.
     */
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
         * Builds a code-to-constant map in declaration order; with 18 constants the Kotlin
         * capacity estimate exceeds the floor of 16 and so sets the initial size.
         */
        private final Map<Integer, LockType> toMap() {
            final LockType[] values = LockType.values();
            final int expectedCapacity = MapsKt.mapCapacity(values.length);
            final int initialCapacity = RangesKt.coerceAtLeast(expectedCapacity, 16);
            final LinkedHashMap<Integer, LockType> linkedHashMap = new LinkedHashMap<>(initialCapacity);
            final int count = values.length;
            int i = 0;
            while (true) {
                if (i >= count) {
                    return linkedHashMap;
                }
                final LockType value = values[i];
                // Codes are distinct, so no put overwrites an earlier constant.
                linkedHashMap.put(value.getIntValue$ble_sdk_release(), value);
                ++i;
            }
        }

        public final LockType fromInt(final int value) {
            // Code 0 belongs to UNKNOWN but is refused here before the lookup. Example: 0x05 gives
            // PADLOCK, while 0x12 finds no entry and throws below.
            if (value == 0) {
                throw new IllegalArgumentException("No such LockType available.");
            }
            final LockType lockType = typesByValue.get(value);
            if (lockType != null) {
                return lockType;
            }
            throw new IllegalArgumentException("No such LockType available.");
        }
    }
}
