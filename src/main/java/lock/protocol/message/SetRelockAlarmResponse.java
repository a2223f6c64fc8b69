/*
 * Immutable response message with code 74 that carries an int result and an optional operation id.
 * toParams arranges the fields in an integer-keyed map, and encode sends the instance through
 * Message.MessageEncoder. equals and hashCode compare only result and operationId, and toString
 * reports both.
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

public final class SetRelockAlarmResponse implements Message, HasOperationId
{
	  public final int result;
	  public final Integer operationId;
	  public final int code;
	  
	  public SetRelockAlarmResponse(int result, Integer operationId)
	  {
	    this.result = result; this.operationId = operationId;
	    code = 74;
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
	    // Only a non-null operation id produces an entry, so key 100 is absent rather than null
	    // when the id is missing.
	    if (getOperationId() != null) { payload.add(new Pair(100, getOperationId())); }
	    
	    
	    // The code and result are always written first, so result 0 with no id gives {0=74, 11=0},
	    // and an id appends key 100.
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
	    
	    if (!(other instanceof SetRelockAlarmResponse)) {
			  return false;
		  }
	    else {
	    	SetRelockAlarmResponse lol = (SetRelockAlarmResponse) other;
	     // The int result uses a direct comparison, while the Integer id goes through null-safe
	     // Intrinsics.areEqual.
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
	    // Example: result 6 with operationId 1 gives 6*31+1 = 187, and a null id adds 0.
	    return i * 31 + (hashCode != null ? hashCode.hashCode() : 0);
	  }
	  
	  @Override
	  public String toString()
	  {
	    return "SetRelockAlarmResponse(result=" + result + ", operation_id=" + operationId + ")";
	  }
	}
