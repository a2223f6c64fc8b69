/*
 * Notification message with code 107 and a single nullable result. toParams writes the code at key
 * 0 and the result at key 11 only when it is set. toNotification converts the message to
 * Notification.Calibration for callers. encode goes through
 * NotificationMessage.NotificationEncoder instead of the plain message encoder.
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

public final class CalibrationNotification implements NotificationMessage {
	
    public final Integer result;

    public final int code;

    public CalibrationNotification(Integer result) {
        this.result = result;
	  this.code = 107;
    }

    @Override
    public Map<Integer, Object> toParams() {
	    ArrayList<Pair> payload = new ArrayList<>();

        // A null result leaves key 11 out entirely, so the map is then just {0=107}.
        if (this.result != null) payload.add(new Pair(11, this.result));
		
	    SpreadBuilder entries = new SpreadBuilder(2);
        entries.add(TuplesKt.to(0, this.getCode()));
        entries.addSpread(payload.toArray(new Pair[0]));

        return MapsKt.mapOf((Pair[]) entries.toArray(new Pair[entries.size()]));
    }

    @Override
    public Notification toNotification() {
	    return new Notification.Calibration(this.result);
    }

    @Override
    public byte[] encode() {
		return NotificationMessage.NotificationEncoder.encode(this);
    }

    public int getCode() {
	    return this.code;
    }
    @Override
    public boolean equals(Object other) {
	    if(this == other) return true;
	    else if(!(other instanceof CalibrationNotification)) return false;

	    CalibrationNotification lol = (CalibrationNotification)other;
		
	    // Intrinsics.areEqual treats two null results as equal, which matches hashCode returning 0
	    // for null.
	    if(!Intrinsics.areEqual(this.result, lol.result)) return false;

	    return true;
    }

    @Override
    public int hashCode() {
	    // Integer.hashCode is the value itself, so result 4 hashes to 4 and a null result hashes
	    // to 0.
	    return this.result == null ? 0 : this.result.hashCode();
    }

    @Override
    public String toString() {
	    return "CalibrationNotification(result=" + this.result + ")";
    }
}
