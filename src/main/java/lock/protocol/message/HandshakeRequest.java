/*
 * Builds the handshake request, command code 113, from byte arrays for uid, random value, signing
 * public key and verify payload, plus an int version and an optional operation id. toParams maps
 * these fields to keys 11 to 15 and 100 for the shared Message encoder. equals and hashCode are
 * not overridden, so instances compare by identity.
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

public final class HandshakeRequest implements Message, HasOperationId {
   public final byte[] uid;
   public final byte[] random;
   public final byte[] signPubKey;
   public final byte[] verifyPayload;
   public final int version;
   public final Integer operationId;
   public final int commandCode;

   public HandshakeRequest(byte[] uid, byte[] random, byte[] signPubKey, byte[] verifyPayload, int version, Integer operationId) {
      super();
      // These checks throw during construction, so toParams can add keys 12 to 14 unconditionally;
      // uid has no check and may be null.
      Intrinsics.checkNotNullParameter(random, "random");
      Intrinsics.checkNotNullParameter(signPubKey, "sign_pub_key");
      Intrinsics.checkNotNullParameter(verifyPayload, "verify_payload");
      this.uid = uid;
      this.random = random;
      this.signPubKey = signPubKey;
      this.verifyPayload = verifyPayload;
      this.version = version;
      this.operationId = operationId;
      this.commandCode = 113;
   }

   @Override
   public Map<Integer, Object> toParams() {
      ArrayList fields = new ArrayList<>();
      if (this.uid != null) {
         fields.add(new Pair(Integer.valueOf(11), this.uid));
      }

      fields.add(new Pair(Integer.valueOf(12), this.random));
      fields.add(new Pair(Integer.valueOf(13), this.signPubKey));
      fields.add(new Pair(Integer.valueOf(14), this.verifyPayload));
      // Version is primitive and therefore always present; it is boxed for the map.
      fields.add(new Pair(Integer.valueOf(15), Integer.valueOf(this.version)));
      if (this.getOperationId() != null) {
         fields.add(new Pair(Integer.valueOf(100), this.getOperationId()));
      }

      // The map order is: command code, optional uid, the three arrays, version, then the optional
      // operation id.
      SpreadBuilder entries = new SpreadBuilder(2);
      entries.add(TuplesKt.to(0, this.getCommandCode()));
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
}
