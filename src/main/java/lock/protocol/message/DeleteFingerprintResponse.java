/*
 * Immutable response message with code 78 that carries an int result and an optional operation id.
 * toParams builds an ordered integer-keyed map, and encode has Message.MessageEncoder turn that
 * map into bytes. equals, hashCode and toString cover result and operationId. The fixed code is
 * left out of equality because it is the same for every instance.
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

public final class DeleteFingerprintResponse implements Message, HasOperationId
{
	  public final int result;
	  public final Integer operationId;
	  public final int code;
	  
	  public DeleteFingerprintResponse(int result, Integer operationId)
	  {
	    this.result = result; this.operationId = operationId;
	    code = 78;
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
	    // Only the operation id is optional. It is collected first so the builder can spread it
	    // after the mandatory entries.
	    if (getOperationId() != null) { payload.add(new Pair(100, getOperationId())); }
	    
	    
	    // Capacity 3 covers the code, the result and the spread list. The map order is 0, 11, then
	    // 100 when present, so result 1 with no id gives {0=78, 11=1}.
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
	    
	    if (!(other instanceof DeleteFingerprintResponse)) {
			  return false;
		  }
	    else {
	    DeleteFingerprintResponse lol = (DeleteFingerprintResponse) other;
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
	    // Example: result 1 with operationId 9 gives 1*31+9 = 40.
	    return i * 31 + (hashCode != null ? hashCode.hashCode() : 0);
	  }
	  
	  @Override
	  public String toString()
	  {
	    return "DeleteFingerprintResponse(result=" + result + ", operation_id=" + operationId + ")";
	  }
	}
