/*
 * Response message with code 85 that carries two nullable byte arrays and an optional operation
 * id. toParams turns these into an integer-keyed map, and encode serializes that map through
 * Message.MessageEncoder. Neither equals nor hashCode is overridden, so two instances are equal
 * only when they are the same object.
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

public final class EncryptedDataResponse
  implements Message, HasOperationId
{
  public final byte[] payload;
  
  public final byte[] data;
  
  public final Integer operationId;
  
  public final int code;
  
  public EncryptedDataResponse(byte[] payload, byte[] data, Integer operationId)
  {
    this.payload = payload;
    this.data = data;
    this.operationId = operationId;
    code = 85;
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
    // Each array is added only when it is non-null, so the map ranges from {0=85} alone up to code
    // plus keys 11, 12 and 100. The map holds the same array objects as the fields.
    if ((this.payload) != null) { payload2.add(new Pair(11, this.payload)); }
    if ((this.data) != null) { payload2.add(new Pair(12, data)); }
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
