/*
 * Represents a lock notification that a fingerprint was deleted, with an optional uid and an
 * optional result code under command code 104. Besides building its parameter map for the shared
 * NotificationEncoder, it converts itself into the app-level FingerprintDeleted notification. In
 * that conversion a non-zero result code becomes an error object, while success or an absent code
 * yields none.
 */
package lock.protocol.message;

import co.bratezo.ble.error.ExceptionKt;
import co.bratezo.ble.lock.Notification;
import kotlin.jvm.internal.SpreadBuilder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import protocol.NotificationMessage;
import kotlin.TuplesKt;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.Map;

public final class FingerprintDeletedNotification implements NotificationMessage {
   public final Integer uid;
   /**
    * Nullable lock result code; toNotification treats 0 as success.
    */
   public final Integer result;
   public final int commandCode;

   public FingerprintDeletedNotification(Integer uid, Integer result) {
      super();
      this.uid = uid;
      this.result = result;
      this.commandCode = 104;
   }

   @Override
   public Map<Integer, Object> toParams() {
      // Both fields are optional, so key 11 for uid or key 12 for result may be missing; with
      // neither set the map is just {0=104}.
      ArrayList fields = new ArrayList<>();
      if (this.uid != null) {
         fields.add(new Pair(Integer.valueOf(11), this.uid));
      }

      if (this.result != null) {
         fields.add(new Pair(Integer.valueOf(12), this.result));
      }

      SpreadBuilder entries = new SpreadBuilder(2);
      entries.add(TuplesKt.to(0, this.getCommandCode()));
      entries.addSpread(fields.toArray(new Pair[0]));
      return MapsKt.mapOf((Pair[]) entries.toArray(new Pair[entries.size()]));
   }

   @Override
   public Notification toNotification() {
      Integer uid = this.uid;
      Integer result = this.result;
      Integer resultCode;
      co.bratezo.ble.error.Exception error;
      // A zero result code means success, so no error is attached
      if ((result == null || result.intValue() != 0) && (resultCode = this.result) != null) {
         error = ExceptionKt.translateLockResultCodeToException(resultCode);
      } else {
         error = null;
      }
      // The uid is forwarded unchanged, even when it is null.
      return new Notification.FingerprintDeleted(uid, error);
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
      } else if (!(other instanceof FingerprintDeletedNotification)) {
         return false;
      } else {
         FingerprintDeletedNotification that = (FingerprintDeletedNotification)other;
         if (!Intrinsics.areEqual(this.uid, that.uid)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.result, that.result);
         }
      }
   }

   @Override
   public int hashCode() {
      Integer value = this.uid;
      int resultHash = 0;
      int uidHash;
      if (value == null) {
         uidHash = 0;
      } else {
         uidHash = value.hashCode();
      }

      value = this.result;
      if (value != null) {
         resultHash = value.hashCode();
      }

      // uid 7 with a null result hashes to 7 * 31 + 0 = 217.
      return uidHash * 31 + resultHash;
   }

   @Override
   public String toString() {
      return "FingerprintDeletedNotification(uid=" + this.uid + ", result=" + this.result + ')';
   }
}
