/*
 * Models the lock's answer to a fingerprint uid deletion as an int result, an optional operation
 * id and the constant command code 80. toParams builds the integer-keyed map, and encode passes
 * this instance to the shared Message encoder. equals, hashCode and toString treat the object as a
 * value made of its two data fields.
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

public final class DeleteFingerprintUidResponse implements Message, HasOperationId {
   public final int result;
   public final Integer operationId;
   public final int commandCode;

   public DeleteFingerprintUidResponse(int result, Integer operationId) {
      super();
      this.result = result;
      this.operationId = operationId;
      // Fixed here rather than passed in, so callers cannot build this message with another code.
      this.commandCode = 80;
   }

   @Override
   public Map<Integer, Object> toParams() {
      ArrayList fields = new ArrayList<>();
      if (this.getOperationId() != null) {
         fields.add(new Pair(Integer.valueOf(100), this.getOperationId()));
      }

      // The map is filled in this order: key 0, then key 11, then any optional pairs. mapOf would
      // let a later duplicate key overwrite an earlier one, but the keys used here are all
      // distinct.
      SpreadBuilder entries = new SpreadBuilder(3);
      entries.add(TuplesKt.to(0, this.getCommandCode()));
      entries.add(new Pair<>(11, this.result));
      entries.addSpread(fields.toArray(new Pair[0]));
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
      } else if (!(other instanceof DeleteFingerprintUidResponse)) {
         return false;
      } else {
         DeleteFingerprintUidResponse that = (DeleteFingerprintUidResponse)other;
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
      // A missing operation id contributes 0, so result 5 alone hashes to 5 * 31 = 155.
      if (operationId == null) {
         operationIdHash = 0;
      } else {
         operationIdHash = operationId.hashCode();
      }

      return resultHash * 31 + operationIdHash;
   }

   @Override
   public String toString() {
      return "DeleteFingerprintUidResponse(result=" + this.result + ", operation_id=" + this.operationId + ')';
   }
}
