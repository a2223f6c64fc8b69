/*
 * Immutable response message with code 52 that carries an int result and an optional operation id.
 * toParams turns the fields into an ordered integer-keyed map, and encode serializes that map via
 * Message.MessageEncoder. equals and hashCode depend only on result and operationId.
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

public final class LockResponse
  implements Message, HasOperationId
{
  public final int result;
  
  public final Integer operationId;
  
  public final int code;
  
  public LockResponse(int result, Integer operationId)
  {
    this.result = result; this.operationId = operationId;
    code = 52;
  }
  
  @Override
  public Integer getOperationId()
  {
    return operationId;
  }

  @Override
  public Map<Integer, Object> toParams()
  {
    ArrayList<Pair> payload = new ArrayList<>();
    // The operation id is the only field that may be missing. When it is null, the map simply has
    // no key 100.
    if (getOperationId() != null) { payload.add(new Pair(100, getOperationId())); }
    
    
    // The code and result are always present, so result 2 with operation id 8 gives {0=52, 11=2,
    // 100=8}.
    SpreadBuilder builder = new SpreadBuilder(3);
    builder.add(TuplesKt.to(0, getCode()));
    builder.add(new Pair<Integer, Object>(11, result));
    builder.addSpread(payload.toArray(new Pair[0]));
    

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
   
  @Override
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    
    if (!(other instanceof LockResponse)) {
		  return false;
	  }
    else {
     LockResponse lol = (LockResponse) other;
     if (result != lol.result) {
    	 return false; 
     }
     	if (!Intrinsics.areEqual(operationId, lol.operationId)) {
         return false; 
       }
     }
    return true;
}
  public final int getResult() {
    return result;
  }
  
  @Override
  public int hashCode()
  {
    int i = Integer.hashCode(result);
    Integer hashCode = operationId;
    // Example: result 0 with a null operationId hashes to 0, the same as result 0 with operationId
    // 0, although equals tells the two apart.
    return i * 31 + (hashCode != null ? hashCode.hashCode() : 0);
  }
  
  @Override
  public String toString()
  {
    return "LockResponse(result=" + result + ", operation_id=" + operationId + ")";
  }
}
