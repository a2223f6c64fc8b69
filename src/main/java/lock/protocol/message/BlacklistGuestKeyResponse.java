/*
 * Represents the reply to a guest-key blacklist command as a required int result plus an optional
 * operation id, tagged with command code 58. toParams flattens it into an ordered integer-keyed
 * map, and encode passes this object to the shared Message encoder. equals and hashCode cover only
 * result and operation id.
 */
package lock.protocol.message;

import kotlin.jvm.internal.SpreadBuilder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import protocol.HasOperationId;
import protocol.Message;
import kotlin.TuplesKt;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.Map;

public final class BlacklistGuestKeyResponse implements Message, HasOperationId {
   /**
    * Primitive, so unlike the optional operation id it is always written to the map under key 11,
    * even when it is 0.
    */
   public final int result;
   public final Integer operationId;
   public final int commandCode;

   public BlacklistGuestKeyResponse(int result, Integer operationId) {
      super();
      this.result = result;
      this.operationId = operationId;
      this.commandCode = 58;
   }

   @Override
   public Map<Integer, Object> toParams() {
      ArrayList fields = new ArrayList<>();
      if (this.getOperationId() != null) {
         fields.add(new Pair(Integer.valueOf(100), this.getOperationId()));
      }

      // The capacity hint of 3 counts the command code, the result and the spread of optional
      // fields.
      SpreadBuilder entries = new SpreadBuilder(3);
      entries.add(TuplesKt.to(0, this.getCommandCode()));
      entries.add(new Pair<>(11, this.result));
      entries.addSpread(fields.toArray(new Pair[0]));
      // Result 0 with operation id 4 yields {0=58, 11=0, 100=4}; without an operation id the 100
      // key is absent.
      return MapsKt.mapOf((Pair[]) entries.toArray(new Pair[entries.size()]));
   }

   @Override
   public byte[] encode() {
      return Message.MessageEncoder.encode(this);
   }

   @Override
   public Integer getOperationId() {
      return this.operationId;
   }

   public int getCommandCode() {
      return this.commandCode;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof BlacklistGuestKeyResponse)) {
         return false;
      } else {
         BlacklistGuestKeyResponse that = (BlacklistGuestKeyResponse)other;
         if (this.result != that.result) {
            return false;
         } else {
            return Intrinsics.areEqual(this.operationId, that.operationId);
         }
      }
   }

   public final int getResult() {
      return this.result;
   }

   @Override
   public int hashCode() {
      int resultHash = Integer.hashCode(this.result);
      Integer operationId = this.operationId;
      int operationIdHash;
      if (operationId == null) {
         operationIdHash = 0;
      } else {
         operationIdHash = operationId.hashCode();
      }

      // Integer.hashCode returns the value itself, so result 2 with operation id 5 gives 2 * 31 +
      // 5 = 67.
      return resultHash * 31 + operationIdHash;
   }

   @Override
   public String toString() {
      return "BlacklistGuestKeyResponse(result=" + this.result + ", operation_id=" + this.operationId + ')';
   }
}
