/*
 * Request message with code 119 that holds a nullable byte array, a nullable Integer named
 * signature and an optional operation id. toParams maps the present fields to keys 11, 12 and 100
 * after the code at key 0, and encode hands the instance to Message.MessageEncoder. Without an
 * equals override, instances compare by identity.
 */
package lock.protocol.message;

import protocol.HasOperationId;
import protocol.Message;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.SpreadBuilder;

import java.util.ArrayList;
import java.util.Map;

public final class PayloadRequest
  implements Message, HasOperationId
{
  public final byte[] payload;
  
  public final Integer signature;
  
  public final Integer operationId;
  
  public final int code;
  
  public PayloadRequest(byte[] payload, Integer signature, Integer operationId)
  {
    this.payload = payload;
    this.signature = signature;
    this.operationId = operationId;
    code = 119;
  }
  
  @Override
  public Integer getOperationId()
  {
    return operationId;
  }
  
  @Override
  public Map<Integer, Object> toParams()
  {
    ArrayList<Pair> payload2 = new ArrayList<>();
    // Unlike PasswordRequest3, the byte array is optional here, so an instance whose fields are
    // all null yields just {0=119}.
    if ((this.payload) != null) { payload2.add(new Pair(11, this.payload)); }
    if ((this.signature) != null) { payload2.add(new Pair(12, signature)); }
    if (getOperationId() != null) { payload2.add(new Pair(100, getOperationId())); }
    
    SpreadBuilder builder = new SpreadBuilder(2);
    builder.add(TuplesKt.to(0, getCode()));
    builder.addSpread(payload2.toArray(new Pair[0]));
    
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
