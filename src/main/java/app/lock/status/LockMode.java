/*
 * Pairs the single and double lock modes with the integers 0 and 1 and indexes them in a map from
 * integer to mode when the type loads. Both getters return the same field, which is the key the
 * mode is stored under.
 */
package app.lock.status;

import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum LockMode {
   SINGLE_LOCK(0),
   DOUBLE_LOCK(1);

   public static final LockMode.LockModeCompanion Companion = new LockMode.LockModeCompanion((DefaultConstructorMarker)null);
   private static final Map<Integer, LockMode> valuesByIntValue;
   private final int intValue;

   static {
      // Index every entry by its integer value
      LockMode[] entries = values();
      // Two entries give a sized capacity well under 16, so the floor of 16 applies.
      int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(entries.length), 16);
      LinkedHashMap<Integer, LockMode> map = new LinkedHashMap<>(capacity);

      for(int index = 0; index < entries.length; ++index) {
         LockMode entry = entries[index];
         map.put(entry.intValue, entry);
      }

      valuesByIntValue = map;
   }

   private LockMode(int intValue) {
      this.intValue = intValue;
   }

   public static final Map access$getMap$cp() {
      return valuesByIntValue;
   }

   public final int getIntValue$ble_sdk_release() {
      return this.intValue;
   }

   /**
    * Returns the same value as the getter above; either one can be used to look a mode back up in
    * the map.
    */
   public final int getIntValue() {
      return this.intValue;
   }

   public static final class LockModeCompanion {
      public LockModeCompanion() {
      }

      public LockModeCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
