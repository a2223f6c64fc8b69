/*
 * Notification message with code 404 that carries three nullable Integers named index, process and
 * result. toParams writes the code at key 0 and keys 11, 12 and 13 for whichever fields are
 * non-null. toNotification builds a Notification.OTA from the same values, and encode passes
 * through NotificationMessage.NotificationEncoder. Equality, hashing and toString are value-based
 * over the three fields.
 */
package lock.protocol.message;

import co.bratezo.ble.lock.Notification;
import protocol.NotificationMessage;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SpreadBuilder;

import java.util.ArrayList;
import java.util.Map;

public final class OTANotification
implements NotificationMessage
{
  public final Integer index;
  
  public final Integer process;
  
  public final Integer result;
  
  public final int code;
  
  public OTANotification(Integer index, Integer process, Integer result)
  {
    this.index = index;
    this.process = process;
    this.result = result;
    
    code = 404;
  }
  
  @Override
  public Map<Integer, Object> toParams()
  {
    ArrayList<Pair> list = new ArrayList<>();
    // Keys follow field order and skip nulls, so index 2 with result 1 gives {0=404, 11=2, 13=1}.
    if (index != null) { list.add(new Pair(11, index)); }
    if (process != null) { list.add(new Pair(12, process)); }
    if (result != null) { list.add(new Pair(13, result)); }
    
    SpreadBuilder builder = new SpreadBuilder(2);
    builder.add(TuplesKt.to(0, getCode()));
    builder.addSpread(list.toArray(new Pair[0]));
    
    return MapsKt.mapOf((Pair[])builder.toArray(new Pair[builder.size()]));
  }

  
  @Override
  public Notification toNotification()
  {
    // The three values are passed to Notification.OTA in the same order and unchanged, nulls
    // included.
    return new Notification.OTA(index, process, result);
  }

  
  @Override
  public byte[] encode()
  {
    return NotificationMessage.NotificationEncoder.encode(this);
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
    
    if (!(other instanceof OTANotification)) {
		  return false;
	  }
    else {
     OTANotification lol = (OTANotification) other;
     // Each comparison uses the null-safe Intrinsics.areEqual, so a field that is null on both
     // sides counts as equal.
     if (!Intrinsics.areEqual(index, lol.index)) {
    	 return false; 
     }
     	if (!Intrinsics.areEqual(process, lol.process)) {
         return false; 
       }
     	if (!Intrinsics.areEqual(result, lol.result)) {
         return false; 
       }
     }
    return true;
}
  
  @Override
  public int hashCode()
  {
    int i = index == null ? 0 : index.hashCode();
    i = (i * 31 + (process == null ? 0 : process.hashCode()));
    Integer localInteger = result;
    // Example: index 1, process 0 and a null result give (1*31+0)*31+0 = 961.
    return i * 31 + (localInteger != null ? localInteger.hashCode() : 0);
  }

  
  @Override
  public String toString()
  {
    return "OTANotification(index=" + index + ", process=" + process + ", result=" + result + ")";
  }
}
