/*
 * Immutable response message with code 46 that pairs an int result with an optional operation id.
 * toParams produces the integer-keyed map that Message.MessageEncoder serializes in encode. equals
 * and hashCode are value-based over result and operationId, and toString prints both.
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

public final class EditPinResponse implements Message, HasOperationId
{
	  public final int result;
	  public final Integer operationId;
	  public final int code;
	  
	  public EditPinResponse(int result, Integer operationId)
	  {
	    this.result = result; this.operationId = operationId;
	    code = 46;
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
	    // A null operation id means key 100 is absent from the map, not stored with a null value.
	    if (getOperationId() != null) { payload.add(new Pair(100, getOperationId())); }
	    
	    
	    // The result is a primitive int, so key 11 is always written. For example, result 0 with
	    // id 4 yields {0=46, 11=0, 100=4}.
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
	    
	    if (!(other instanceof EditPinResponse)) {
			  return false;
		  }
	    else {
	    EditPinResponse lol = (EditPinResponse) other;
	     // The primitive result is compared with !=, while the nullable operationId needs the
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
	    // Example: result 3 with operationId 1 gives 3*31+1 = 94.
	    return i * 31 + (hashCode != null ? hashCode.hashCode() : 0);
	  }
	  
	  @Override
	  public String toString()
	  {
	    return "EditPinResponse(result=" + result + ", operation_id=" + operationId + ")";
	  }
	}
