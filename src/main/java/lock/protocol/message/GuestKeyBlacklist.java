/*
 * Describes a request to blacklist a guest key, identified by an int key id with an optional start
 * and end date, sent under command code 204. toParams lays these out as an ordered integer-keyed
 * map for the shared Message encoder, which encode reaches. Unlike the reply messages it carries
 * no operation id, and equals and hashCode cover all three data fields.
 */
package lock.protocol.message;

import kotlin.jvm.internal.SpreadBuilder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import protocol.Message;
import kotlin.TuplesKt;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.Map;

public final class GuestKeyBlacklist implements Message {
   /**
    * Required, and always written under key 11.
    */
   public final int keyId;
   /**
    * The start and end dates are optional bounds under keys 12 and 13; either can be null on its
    * own and is then left out of the map.
    */
   public final Integer startDate;
   public final Integer endDate;
   public final int commandCode;

   public GuestKeyBlacklist(int keyId, Integer startDate, Integer endDate) {
      super();
      this.keyId = keyId;
      this.startDate = startDate;
      this.endDate = endDate;
      this.commandCode = 204;
   }

   @Override
   public Map<Integer, Object> toParams() {
      ArrayList fields = new ArrayList<>();
      if (this.startDate != null) {
         fields.add(new Pair(Integer.valueOf(12), this.startDate));
      }

      if (this.endDate != null) {
         fields.add(new Pair(Integer.valueOf(13), this.endDate));
      }

      SpreadBuilder entries = new SpreadBuilder(3);
      entries.add(TuplesKt.to(0, this.getCommandCode()));
      entries.add(new Pair<>(11, this.keyId));
      entries.addSpread(fields.toArray(new Pair[0]));
      // Key id 5 with only an end date of 100 gives {0=204, 11=5, 13=100}.
      return MapsKt.mapOf((Pair[]) entries.toArray(new Pair[entries.size()]));
   }

   @Override
   public byte[] encode() {
      return Message.MessageEncoder.encode(this);
   }

   public int getCommandCode() {
      return this.commandCode;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof GuestKeyBlacklist)) {
         return false;
      } else {
         GuestKeyBlacklist that = (GuestKeyBlacklist)other;
         if (this.keyId != that.keyId) {
            return false;
         } else if (!Intrinsics.areEqual(this.startDate, that.startDate)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.endDate, that.endDate);
         }
      }
   }

   @Override
   public int hashCode() {
      int keyIdHash = Integer.hashCode(this.keyId);
      Integer value = this.startDate;
      int endDateHash = 0;
      int startDateHash;
      if (value == null) {
         startDateHash = 0;
      } else {
         startDateHash = value.hashCode();
      }

      value = this.endDate;
      if (value != null) {
         endDateHash = value.hashCode();
      }

      // Combines three fields, so key id 1, start 2 and end 3 give (1 * 31 + 2) * 31 + 3 = 1026.
      return (keyIdHash * 31 + startDateHash) * 31 + endDateHash;
   }

   @Override
   public String toString() {
      return "GuestKeyBlacklist(key_id=" + this.keyId + ", start_date=" + this.startDate + ", end_date=" + this.endDate + ')';
   }
}
