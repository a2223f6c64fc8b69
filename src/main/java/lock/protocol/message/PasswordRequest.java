/*
 * Wraps a password byte array and an int mode into command 87. toParams maps the password to key
 * 11 and the mode to key 100, and encode hands this instance to the shared Message encoder.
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

public final class PasswordRequest implements Message {
   public final byte[] password;
   public final int mode;
   public final int commandCode;

   public PasswordRequest(byte[] password, int mode) {
      super();
      // Null is refused here, so every instance puts a password under key 11.
      Intrinsics.checkNotNullParameter(password, "password");
      this.password = password;
      this.mode = mode;
      this.commandCode = 87;
   }

   @Override
   public Map<Integer, Object> toParams() {
      ArrayList fields = new ArrayList<>();
      if (this.password != null) {
         fields.add(new Pair(Integer.valueOf(11), this.password));
      }

      // Key 100 holds the mode here, not an operation id as in the reply messages; mode 2 gives
      // {0=87, 11=password, 100=2}.
      fields.add(new Pair(Integer.valueOf(100), Integer.valueOf(this.mode)));
      SpreadBuilder entries = new SpreadBuilder(2);
      entries.add(TuplesKt.to(0, this.getCommandCode()));
      entries.addSpread(fields.toArray(new Pair[0]));
      return MapsKt.mapOf((Pair[]) entries.toArray(new Pair[entries.size()]));
   }

   @Override
   public byte[] encode() {
      return Message.MessageEncoder.encode(this);
   }

   public int getCommandCode() {
      return this.commandCode;
   }
}
