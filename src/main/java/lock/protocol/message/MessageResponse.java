package lock.protocol.message;

import protocol.HasOperationId;
import protocol.Message;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.SpreadBuilder;

import java.util.ArrayList;
import java.util.Map;

/**
 * Response with message code 127. payload, message and both Integer fields may be null, and there
 * is no equals override, so instances compare by identity.
 */
public final class MessageResponse
  implements Message, HasOperationId
{
  public final byte[] payload;
  
  public final int status;
  
  public final String message;
  
  public final Integer operationId;
  
  public final Integer errorCode;
  
  public final int code;
  
  public MessageResponse(byte[] payload, int status, String message, Integer operationId, Integer errorCode)
  {
    this.payload = payload;
    this.status = status;
    this.message = message;
    this.operationId = operationId;
    this.errorCode = errorCode;
    code = 127;
  }
  
  @Override
  public Integer getOperationId()
  {
    return errorCode;
  }
  
  @Override
  public Map<Integer, Object> toParams()
  {
    ArrayList<Pair> payload2 = new ArrayList<>();
    if ((this.payload) != null) { payload2.add(new Pair(11, payload)); }
    // status is an int, so key 12 is always written. Keys 11 and 13 appear only for non-null
    // payload and message.
    payload2.add(new Pair(12, status));
    if (message != null) { payload2.add(new Pair(13, message)); }
    if (operationId != null) { payload2.add(new Pair(14, operationId)); }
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
