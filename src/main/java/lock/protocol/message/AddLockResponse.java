/*
 * Holds the lock's reply to an add-lock command as a nullable result and a nullable operation id,
 * and turns it into an integer-keyed parameter map whose key 0 carries the fixed command code 84.
 * toParams builds that map, and encode hands this instance to the shared Message encoder. equals,
 * hashCode and toString compare and print only the two nullable fields, leaving the constant code
 * out.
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

public final class AddLockResponse implements Message, HasOperationId {
   public final Integer result;
   public final Integer operationId;
   /**
    * Set to 84 in the constructor, so every instance reports the same code; equals and hashCode
    * leave it out.
    */
   public final int commandCode;

   public AddLockResponse(Integer result, Integer operationId) {
      super();
      this.result = result;
      this.operationId = operationId;
      this.commandCode = 84;
   }

   @Override
   public Map<Integer, Object> toParams() {
      // Optional entries are gathered first so that an absent value produces no key at all; with
      // both fields null the map is just {0=84}.
      ArrayList fields = new ArrayList<>();
      if (this.result != null) {
         fields.add(new Pair(Integer.valueOf(11), this.result));
      }

      if (this.getOperationId() != null) {
         fields.add(new Pair(Integer.valueOf(100), this.getOperationId()));
      }

      SpreadBuilder entries = new SpreadBuilder(2);
      entries.add(TuplesKt.to(0, this.getCommandCode()));
      entries.addSpread(fields.toArray(new Pair[0]));
      // mapOf keeps insertion order, so the command code stays first; result 0 with operation id 9
      // gives {0=84, 11=0, 100=9}.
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
      } else if (!(other instanceof AddLockResponse)) {
         return false;
      } else {
         AddLockResponse that = (AddLockResponse)other;
         if (!Intrinsics.areEqual(this.result, that.result)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.operationId, that.operationId);
         }
      }
   }

   public final Integer getResult() {
      return this.result;
   }

   @Override
   public int hashCode() {
      Integer value = this.result;
      int operationIdHash = 0;
      int resultHash;
      if (value == null) {
         resultHash = 0;
      } else {
         resultHash = value.hashCode();
      }

      value = this.operationId;
      if (value != null) {
         operationIdHash = value.hashCode();
      }

      // A null field hashes as 0, so result 3 with a null operation id gives 3 * 31 + 0 = 93.
      return resultHash * 31 + operationIdHash;
   }

   @Override
   public String toString() {
      return "AddLockResponse(result=" + this.result + ", operation_id=" + this.operationId + ')';
   }
}
