/*
 * Immutable response message with code 38 that holds an int result and an optional operation id.
 * toParams produces an ordered integer-keyed map for Message.MessageEncoder, which encode calls.
 * equals and hashCode are value-based over result and operationId, and the fixed code plays no
 * part in either.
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

public final class SetAutorelockResponse implements Message, HasOperationId
{
	  public final int result;
	  public final Integer operationId;
	  public final int code;
	  
	  public SetAutorelockResponse(int result, Integer operationId)
	  {
	    this.result = result; this.operationId = operationId;
	    code = 38;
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
	    // When the operation id is null, nothing is added, so the spread contributes no entries
	    // and key 100 is missing.
	    if (getOperationId() != null) { payload.add(new Pair(100, getOperationId())); }
	    
	    
	    // The order is code, then result, then the optional id, so result 5 with id 3 gives {0=38,
	    // 11=5, 100=3}.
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
	    
	    if (!(other instanceof SetAutorelockResponse)) {
			  return false;
		  }
	    else {
	    SetAutorelockResponse lol = (SetAutorelockResponse) other;
	     // Two instances are equal only when both the int result and the nullable id match. Two
	     // null ids count as matching.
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
	    // Example: result 5 with operationId 3 gives 5*31+3 = 158, and with a null id the value is
	    // 155.
	    return i * 31 + (hashCode != null ? hashCode.hashCode() : 0);
	  }
	  
	  @Override
	  public String toString()
	  {
	    return "SetAutorelockResponse(result=" + result + ", operation_id=" + operationId + ")";
	  }
	}
