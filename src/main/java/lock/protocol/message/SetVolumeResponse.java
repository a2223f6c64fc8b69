/*
 * Carries the reply to a volume change as an int result, optional old and new volume levels and an
 * optional operation id, under command code 34. toParams always emits the result and adds each
 * nullable field only when it is set, and encode passes this instance to the shared Message
 * encoder. equals, hashCode and toString cover all four data fields.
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

public final class SetVolumeResponse implements Message, HasOperationId {
   public final int result;
   /**
    * Old and new volume are independent nullables written under keys 12 and 13; one can be present
    * without the other.
    */
   public final Integer oldVolume;
   public final Integer newVolume;
   public final Integer operationId;
   public final int commandCode;

   public SetVolumeResponse(int result, Integer oldVolume, Integer newVolume, Integer operationId) {
      super();
      this.result = result;
      this.oldVolume = oldVolume;
      this.newVolume = newVolume;
      this.operationId = operationId;
      this.commandCode = 34;
   }

   @Override
   public Map<Integer, Object> toParams() {
      // Optional pairs are added in key order 12, 13, 100, and they keep that order in the
      // resulting map.
      ArrayList fields = new ArrayList<>();
      if (this.oldVolume != null) {
         fields.add(new Pair(Integer.valueOf(12), this.oldVolume));
      }

      if (this.newVolume != null) {
         fields.add(new Pair(Integer.valueOf(13), this.newVolume));
      }

      if (this.getOperationId() != null) {
         fields.add(new Pair(Integer.valueOf(100), this.getOperationId()));
      }

      SpreadBuilder entries = new SpreadBuilder(3);
      entries.add(TuplesKt.to(0, this.getCommandCode()));
      entries.add(new Pair<>(11, this.result));
      entries.addSpread(fields.toArray(new Pair[0]));
      // Result 0, old volume 2, new volume null and operation id 8 give {0=34, 11=0, 12=2, 100=8}.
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
      } else if (!(other instanceof SetVolumeResponse)) {
         return false;
      } else {
         SetVolumeResponse that = (SetVolumeResponse)other;
         // Fields are compared in declaration order, and the first mismatch returns false.
         if (this.result != that.result) {
            return false;
         } else if (!Intrinsics.areEqual(this.oldVolume, that.oldVolume)) {
            return false;
         } else if (!Intrinsics.areEqual(this.newVolume, that.newVolume)) {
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
      Integer value = this.oldVolume;
      // Starts at 0, so a null operation id needs no else branch.
      int operationIdHash = 0;
      int oldVolumeHash;
      if (value == null) {
         oldVolumeHash = 0;
      } else {
         oldVolumeHash = value.hashCode();
      }

      value = this.newVolume;
      int newVolumeHash;
      if (value == null) {
         newVolumeHash = 0;
      } else {
         newVolumeHash = value.hashCode();
      }

      value = this.operationId;
      if (value != null) {
         operationIdHash = value.hashCode();
      }

      // Folds four fields, so result 1, old 2, new 3 and operation id 4 give ((1 * 31 + 2) * 31 +
      // 3) * 31 + 4 = 31810.
      return ((resultHash * 31 + oldVolumeHash) * 31 + newVolumeHash) * 31 + operationIdHash;
   }

   @Override
   public String toString() {
      return "SetVolumeResponse(result=" + this.result + ", old_volume=" + this.oldVolume + ", new_volume=" + this.newVolume + ", operation_id=" + this.operationId + ')';
   }
}
