/*
 * Request message with code 125 that carries a required password byte array, an optional uid and
 * an optional operation id. toParams maps these to integer keys, and encode serializes the result
 * with Message.MessageEncoder. equals and hashCode are not overridden, so instances compare by
 * identity.
 */
package lock.protocol.message;

import protocol.HasOperationId;
import protocol.Message;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SpreadBuilder;

import java.util.ArrayList;
import java.util.Map;

public final class PasswordRequest3
  implements Message, HasOperationId
{
  public final byte[] password;
  
  public final Integer uid;
  
  public final Integer operationId;
  
  public final int code;
  
  public PasswordRequest3(byte[] password, Integer uid, Integer operationId)
  {
    // A null password is rejected here by throwing before any field is set. That is why toParams
    // can add key 11 without a null check.
    Intrinsics.checkNotNullParameter(password, "password");
    
    this.password = password;
    this.uid = uid;
    this.operationId = operationId;
    code = 125;
  }
  
  @Override
  public Integer getOperationId()
  {
    return operationId;
  }
  
  @Override
  public Map<Integer, Object> toParams()
  {
    ArrayList<Pair> list = new ArrayList<>();
    list.add(new Pair(11, password));
    // For example, uid 7 with no operation id gives keys 0, 11 and 12 only.
    if (uid != null) { list.add(new Pair(12, uid)); }
    if (getOperationId() != null) { list.add(new Pair(100, getOperationId())); }
    
    SpreadBuilder builder = new SpreadBuilder(2);
    builder.add(TuplesKt.to(0, getCode()));
    builder.addSpread(list.toArray(new Pair[0]));
    
    return MapsKt.mapOf((Pair[])builder.toArray(new Pair[builder.size()]));
  }

  
  @Override
  public byte[] encode()
  {
    return Message.MessageEncoder.encode(this);
  }

  
  public int getCode()
  {
    return code;
  }
}
