/*
 * Notification message with code 403 that holds three nullable Integers: uid, result and message.
 * toParams maps each present field to keys 11, 12 and 13 after the code at key 0. toNotification
 * hands the same three values to Notification.FaceIdAdded, and encode uses
 * NotificationMessage.NotificationEncoder. equals, hashCode and toString are value-based over all
 * three fields.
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

public final class FaceIdAddedNotification implements NotificationMessage {
	
    public final Integer uid;

    public final Integer result;

    public final Integer message;

    public final int code;

    public FaceIdAddedNotification(Integer uid, Integer result, Integer message) {
        this.uid = uid;
	  this.result = result;
	  this.message = message;
	  this.code = 403;
    }

    @Override
    public Map<Integer, Object> toParams() {
	    ArrayList<Pair> payload = new ArrayList<>();

	    // Absent fields are dropped rather than stored as null, so uid 5 with only message 2 set
	    // gives {0=403, 11=5, 13=2}.
	    if (this.uid != null) payload.add(new Pair(11, this.uid));
	    if (this.result != null) payload.add(new Pair(12, this.result));
	    if (this.message != null) payload.add(new Pair(13, this.message));

	    SpreadBuilder entries = new SpreadBuilder(2);
        entries.add(TuplesKt.to(0, this.getCode()));
        entries.addSpread(payload.toArray(new Pair[0]));

        return MapsKt.mapOf((Pair[]) entries.toArray(new Pair[entries.size()]));
    }

    @Override
    public Notification toNotification() {
	    // The notification receives the three fields unchanged and in declaration order, nulls
	    // included.
	    return new Notification.FaceIdAdded(this.uid, this.result, this.message);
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
	    else if(!(other instanceof FaceIdAddedNotification)) return false;

	    FaceIdAddedNotification lol = (FaceIdAddedNotification)other;
		
	    // Fields are compared in declaration order with null-safe equality, so two instances whose
	    // fields are all null are equal.
	    if(!Intrinsics.areEqual(this.uid, lol.uid)) return false;
	    if(!Intrinsics.areEqual(this.result, lol.result)) return false;
	    if(!Intrinsics.areEqual(this.message, lol.message)) return false;

	    return true;
    }

    @Override
    public int hashCode() {
	    // Example: uid 1, result 2 and message 3 give (1*31+2)*31+3 = 1026, and a null field
	    // contributes 0 at its step.
	    int hash = this.uid == null ? 0 : this.uid.hashCode();
	    hash = (hash * 31) + (this.result == null ? 0 : this.result.hashCode());
	    hash = (hash * 31) + (this.message == null ? 0 : this.message.hashCode());
	    return hash;
    }

    @Override
    public String toString() {
	    return "FaceIdAddedNotification(uid=" + this.uid + ", result=" + this.result + ", message=" + this.message + ")";
    }
}
