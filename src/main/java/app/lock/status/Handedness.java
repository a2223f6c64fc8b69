/*
 * Ties each handedness entry to a fixed integer and, when the type loads, indexes all entries in a
 * map keyed by that integer. Java builds the entries before the static block runs, so every
 * integer is already set when it is read. The accessor with the odd name hands out that same map.
 */
package app.lock.status;

import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum Handedness {
   LEFT_HANDED(0),
   RIGHT_HANDED(1),
   UNKNOWN(2);

   public static final Handedness.HandednessCompanion Companion = new Handedness.HandednessCompanion((DefaultConstructorMarker)null);
   private static final Map<Integer, Handedness> valuesByIntValue;
   private final int intValue;

   static {
      // Index every entry by its integer value
      Handedness[] entries = values();
      // With three entries the sized capacity falls below the floor, so the map starts at 16.
      int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(entries.length), 16);
      LinkedHashMap<Integer, Handedness> map = new LinkedHashMap<>(capacity);

      for(int index = 0; index < entries.length; ++index) {
         Handedness entry = entries[index];
         map.put(entry.intValue, entry);
      }

      valuesByIntValue = map;
   }

   private Handedness(int intValue) {
      this.intValue = intValue;
   }

   public static final Map access$getMap$cp() {
      return valuesByIntValue;
   }

   public final int getIntValue$ble_sdk_release() {
      return this.intValue;
   }

   public static final class HandednessCompanion {
      public HandednessCompanion() {
      }

      public HandednessCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
