/*
 * Represents the lock's status notification, command code 100, made of four optional integer flags
 * for woken, lock open, has logs and door open. toParams writes each present flag under its key
 * for the shared NotificationEncoder used by encode. toNotification copies the same four values
 * unchanged into the app-level Status notification, and equals, hashCode and toString treat all
 * four as value fields.
 */
package lock.protocol.message;

import co.bratezo.ble.lock.Notification;
import kotlin.jvm.internal.SpreadBuilder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import protocol.NotificationMessage;
import kotlin.TuplesKt;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.Map;

public final class StatusNotification implements NotificationMessage {
   /**
    * Each flag is a nullable Integer, so null, 0 and other values stay distinct through both the
    * map and the Status object.
    */
   public final Integer woken;
   public final Integer lockOpen;
   public final Integer hasLogs;
   public final Integer doorOpen;
   public final int commandCode;

   public StatusNotification(Integer woken, Integer lockOpen, Integer hasLogs, Integer doorOpen) {
      super();
      this.woken = woken;
      this.lockOpen = lockOpen;
      this.hasLogs = hasLogs;
      this.doorOpen = doorOpen;
      // Here 100 is the value stored at key 0; this message never writes key 100 itself.
      this.commandCode = 100;
   }

   @Override
   public Map<Integer, Object> toParams() {
      ArrayList fields = new ArrayList<>();
      if (this.woken != null) {
         fields.add(new Pair(Integer.valueOf(11), this.woken));
      }

      if (this.lockOpen != null) {
         fields.add(new Pair(Integer.valueOf(12), this.lockOpen));
      }

      if (this.hasLogs != null) {
         fields.add(new Pair(Integer.valueOf(13), this.hasLogs));
      }

      // Door open uses key 15, not 14; no field of this class writes key 14.
      if (this.doorOpen != null) {
         fields.add(new Pair(Integer.valueOf(15), this.doorOpen));
      }

      SpreadBuilder entries = new SpreadBuilder(2);
      entries.add(TuplesKt.to(0, this.getCommandCode()));
      entries.addSpread(fields.toArray(new Pair[0]));
      // With only woken 1 and door open 0 set, the map is {0=100, 11=1, 15=0}.
      return MapsKt.mapOf((Pair[]) entries.toArray(new Pair[entries.size()]));
   }

   @Override
   public Notification toNotification() {
      // No conversion or validation happens here; null flags pass through as null.
      Notification.Status status = new Notification.Status(this.woken, this.lockOpen, this.hasLogs, this.doorOpen);
      return (Notification)status;
   }

   @Override
   public byte[] encode() {
      return NotificationMessage.NotificationEncoder.encode(this);
   }

   public int getCommandCode() {
      return this.commandCode;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof StatusNotification)) {
         return false;
      } else {
         StatusNotification that = (StatusNotification)other;
         if (!Intrinsics.areEqual(this.woken, that.woken)) {
            return false;
         } else if (!Intrinsics.areEqual(this.lockOpen, that.lockOpen)) {
            return false;
         } else if (!Intrinsics.areEqual(this.hasLogs, that.hasLogs)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.doorOpen, that.doorOpen);
         }
      }
   }

   @Override
   public int hashCode() {
      Integer value = this.woken;
      int doorOpenHash = 0;
      int wokenHash;
      if (value == null) {
         wokenHash = 0;
      } else {
         wokenHash = value.hashCode();
      }

      value = this.lockOpen;
      int lockOpenHash;
      if (value == null) {
         lockOpenHash = 0;
      } else {
         lockOpenHash = value.hashCode();
      }

      value = this.hasLogs;
      int hasLogsHash;
      if (value == null) {
         hasLogsHash = 0;
      } else {
         hasLogsHash = value.hashCode();
      }

      value = this.doorOpen;
      if (value != null) {
         doorOpenHash = value.hashCode();
      }

      // Each null flag adds 0, so woken 1 with everything else null gives 1 * 31 * 31 * 31 =
      // 29791.
      return ((wokenHash * 31 + lockOpenHash) * 31 + hasLogsHash) * 31 + doorOpenHash;
   }

   @Override
   public String toString() {
      return "StatusNotification(woken=" + this.woken + ", lock_open=" + this.lockOpen + ", has_logs=" + this.hasLogs + ", door_open=" + this.doorOpen + ')';
   }
}
