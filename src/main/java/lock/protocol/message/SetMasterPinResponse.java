/*
 * Represents the lock's answer to setting the master PIN as an int result plus an optional
 * operation id, under command code 50. toParams assembles the integer-keyed map that the shared
 * Message encoder receives when encode is called. The value methods compare, hash and print only
 * the two data fields.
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

public final class SetMasterPinResponse implements Message, HasOperationId {
   public final int result;
   public final Integer operationId;
   public final int commandCode;

   public SetMasterPinResponse(int result, Integer operationId) {
      super();
      this.result = result;
      this.operationId = operationId;
      // Constant for every instance and not part of equals, so two replies can differ only by
      // result and operation id.
      this.commandCode = 50;
   }

   @Override
   public Map<Integer, Object> toParams() {
      // A null operation id adds nothing here, leaving key 100 absent from the output.
      ArrayList fields = new ArrayList<>();
      if (this.getOperationId() != null) {
         fields.add(new Pair(Integer.valueOf(100), this.getOperationId()));
      }

      SpreadBuilder entries = new SpreadBuilder(3);
      entries.add(TuplesKt.to(0, this.getCommandCode()));
      entries.add(new Pair<>(11, this.result));
      entries.addSpread(fields.toArray(new Pair[0]));
      // Result 0 with operation id 3 gives {0=50, 11=0, 100=3}.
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
      } else if (!(other instanceof SetMasterPinResponse)) {
         return false;
      } else {
         SetMasterPinResponse that = (SetMasterPinResponse)other;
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

      // Result 0 with a null operation id hashes to 0, the same as result 0 with operation id 0.
      return resultHash * 31 + operationIdHash;
   }

   @Override
   public String toString() {
      return "SetMasterPinResponse(result=" + this.result + ", operation_id=" + this.operationId + ')';
   }
}
