/*
 * Gives each lock hardware kind a fixed integer and, once, when the type loads, fills a map from
 * integer to entry in declaration order. The entries exist before the static block runs, so each
 * stored key is the value passed to the constructor.
 */
package app.lock.status;

import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum LockHardware {
   DEFAULT(0),
   NORDIC_DEADBOLT(1),
   NORDIC_LATCH(2);

   public static final LockHardware.LockHardwareCompanion Companion = new LockHardware.LockHardwareCompanion((DefaultConstructorMarker)null);
   private static final Map<Integer, LockHardware> valuesByIntValue;
   private final int intValue;

   static {
      // Index every entry by its integer value
      LockHardware[] entries = values();
      int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(entries.length), 16);
      LinkedHashMap<Integer, LockHardware> map = new LinkedHashMap<>(capacity);

      for(int index = 0; index < entries.length; ++index) {
         LockHardware entry = entries[index];
         // The keys 0 to 2 are distinct, so the map ends with one key per entry; a repeated key
         // would keep only the later entry.
         map.put(entry.intValue, entry);
      }

      valuesByIntValue = map;
   }

   private LockHardware(int intValue) {
      this.intValue = intValue;
   }

   public static final Map access$getMap$cp() {
      return valuesByIntValue;
   }

   public final int getIntValue$ble_sdk_release() {
      return this.intValue;
   }

   public static final class LockHardwareCompanion {
      public LockHardwareCompanion() {
      }

      public LockHardwareCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
