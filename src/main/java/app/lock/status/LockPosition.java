/*
 * Numbers six lock positions from 0 to 5 and, on first load, builds a declaration-ordered map from
 * each number back to its position. The map is filled in the static block because the entries are
 * constructed before it runs, so every number is already assigned.
 */
package app.lock.status;

import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum LockPosition {
   OPEN_POSITION(0),
   CLOSE_POSITION(1),
   CYLINDER(2),
   JUST_LOCK_POSITION(3),
   JUST_UNLOCK_POSITION(4),
   CALIBRATE_FOR_DBX(5);

   public static final LockPosition.LockPositionCompanion Companion = new LockPosition.LockPositionCompanion((DefaultConstructorMarker)null);
   private static final Map<Integer, LockPosition> valuesByIntValue;
   private final int intValue;

   static {
      // Index every entry by its integer value
      LockPosition[] entries = values();
      // Even with six entries the sized capacity stays below 16, so the map starts at 16.
      int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(entries.length), 16);
      LinkedHashMap<Integer, LockPosition> map = new LinkedHashMap<>(capacity);

      for(int index = 0; index < entries.length; ++index) {
         LockPosition entry = entries[index];
         map.put(entry.intValue, entry);
      }

      valuesByIntValue = map;
   }

   private LockPosition(int intValue) {
      this.intValue = intValue;
   }

   public static final Map access$getMap$cp() {
      return valuesByIntValue;
   }

   public final int getIntValue$ble_sdk_release() {
      return this.intValue;
   }

   /**
    * Returns the same field as the getter above, the key used in the lookup map.
    */
   public final int getIntValue() {
      return this.intValue;
   }

   public static final class LockPositionCompanion {
      public LockPositionCompanion() {
      }

      public LockPositionCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
