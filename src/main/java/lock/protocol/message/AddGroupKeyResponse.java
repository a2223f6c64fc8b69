/*
 * Immutable response message with code 130 that carries an int result and an optional operation
 * id. toParams lays the fields out as an ordered integer-keyed map, and encode passes the instance
 * to Message.MessageEncoder to turn it into bytes. equals and hashCode compare result and
 * operationId only; the code is the same for every instance, so it does not affect equality.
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

public final class AddGroupKeyResponse implements Message, HasOperationId
{
  public final int result;
  
  public final Integer operationId;
  
  public final int code;
  
  public AddGroupKeyResponse(int result, Integer operationId)
  {
    this.result = result;
    this.operationId = operationId;
   
    code = 130;
  }

  @Override
  public Map<Integer, Object> toParams()
  {
    ArrayList<Pair> payload = new ArrayList();
    
    // Unlike most sibling responses, the result goes through the optional list, but it is added
    // unconditionally, so key 11 is present even when the result is 0.
    payload.add(new Pair(11, Integer.valueOf(result)));
    if (getOperationId() != null) { payload.add(new Pair(100, getOperationId())); }
    
    // Entries are added in the order 0, 11, 100, and mapOf keeps insertion order, so result 3 with
    // operation id 7 gives {0=130, 11=3, 100=7}.
    SpreadBuilder builder = new SpreadBuilder(2);
    builder.add(TuplesKt.to(0, getCode()));
    builder.addSpread(payload.toArray(new Pair[0]));
    

    return MapsKt.mapOf((Pair[])builder.toArray(new Pair[builder.size()]));
  }

  
  @Override
  public byte[] encode()
  {
    return Message.MessageEncoder.encode(this);
  }

  @Override
  public Integer getOperationId()
  {
    return operationId;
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
    
    if (!(other instanceof AddGroupKeyResponse)) {
		  return false;
	  }
    else {
     AddGroupKeyResponse lol = (AddGroupKeyResponse) other;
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
    Integer localInteger = operationId;
    // Example: result 2 with operationId 5 gives 2*31+5 = 67, and with a null operationId it gives
    // 62.
    return i * 31 + (localInteger != null ? localInteger.hashCode() : 0);
  }
  
  @Override
  public String toString()
  {
    return "AddGroupKeyResponse(result=" + result + ", operation_id=" + operationId + ")";
  }
}
