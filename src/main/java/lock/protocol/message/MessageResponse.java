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
 * Message code 127, which IglooLock.startOTA sends to start a firmware update. password,
 * firmwareUrl and both Integer fields may be null, and there is no equals override, so instances
 * compare by identity.
 */
public final class MessageResponse
  implements Message, HasOperationId
{
  public final byte[] password;
  
  public final int lockType;
  
  public final String firmwareUrl;
  
  public final Integer signatureSize;
  
  public final Integer operationId;
  
  public final int code;
  
  public MessageResponse(byte[] password, int lockType, String firmwareUrl, Integer signatureSize, Integer operationId)
  {
    this.password = password;
    this.lockType = lockType;
    this.firmwareUrl = firmwareUrl;
    this.signatureSize = signatureSize;
    this.operationId = operationId;
    code = 127;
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
    if ((this.password) != null) { payload2.add(new Pair(11, password)); }
    // lockType is an int, so key 12 is always written. Keys 11 and 13 appear only for non-null
    // password and firmwareUrl.
    payload2.add(new Pair(12, lockType));
    if (firmwareUrl != null) { payload2.add(new Pair(13, firmwareUrl)); }
    if (signatureSize != null) { payload2.add(new Pair(14, signatureSize)); }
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
