/*
 * Immutable response message with code 116 that carries an int result and an optional operation
 * id. toParams builds the integer-keyed map that Message.MessageEncoder serializes in encode.
 * equals, hashCode and toString are defined over result and operationId, never over the constant
 * code.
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

public final class RevokePassResponse
  implements Message, HasOperationId
{
  public final int result;
  
  public final Integer operationId;
  public final int code;
  
  public RevokePassResponse(int result, Integer operationId)
  {
    this.result = result;this.operationId = operationId;
    code = 116;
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
    // The id is put in a separate list so it can be spread in last, and only when it is non-null.
    if (getOperationId() != null) { payload.add(new Pair(100, getOperationId())); }
    
    
    // The builder holds code, result and the spread list in that order, so result 1 without an id
    // yields {0=116, 11=1}.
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
    
    if (!(other instanceof RevokePassResponse)) {
		  return false;
	  }
    else {
    RevokePassResponse lol = (RevokePassResponse)other;
     // The primitive result is compared first with !=, then the nullable id is compared with
     // null-safe Intrinsics.areEqual.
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
    // Example: result 4 with operationId 2 gives 4*31+2 = 126.
    return i * 31 + (hashCode != null ? hashCode.hashCode() : 0);
  }
  
  @Override
  public String toString()
  {
    return "RevokePassResponse(result=" + result + ", operation_id=" + operationId + ")";
  }
}
