/*
 * Notification for opcode 103 that carries an optional uid and an optional result code. toParams
 * maps the present fields to keys 11 and 12. toNotification converts the message into a
 * fingerprint-added event whose error comes from the result code. encode uses the notification
 * encoder rather than the plain message one.
 */
package lock.protocol.message;

import co.bratezo.ble.error.ExceptionKt;
import co.bratezo.ble.lock.Notification;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import protocol.NotificationMessage;
import kotlin.jvm.internal.SpreadBuilder;
import kotlin.jvm.internal.Intrinsics;

/**
 * ProtocolHeader { <br>
 * 	opcode (103); <br>
 * 	uid (optional); <br>
 * 	result (optional); <br>
 * };<br>
 * <br>
 */
public final class FingerprintAddedNotification implements NotificationMessage {
	public final Integer uid;
	/**
	 * Nullable; toNotification treats both null and 0 as success.
	 */
	public final Integer result;
	public final int opcode = 103;

	public FingerprintAddedNotification(Integer uid, Integer result) {
		this.uid = uid;
		this.result = result;
	}

	@Override
	public Map<Integer, Object> toParams() {
		final List<Pair<Integer, Object>> list = new ArrayList<Pair<Integer, Object>>();

		if (uid != null) {
			// Absent fields are omitted, so FingerprintAddedNotification(null, null) maps to
			// {0=103}.
			list.add(new Pair<Integer, Object>(11, uid));
		}

		if (result != null) {
			list.add(new Pair<Integer, Object>(12, result));
		}
		final SpreadBuilder builder = new SpreadBuilder(2);
		builder.add(TuplesKt.to(0, getOpcode()));
		builder.addSpread(list.toArray(new Pair[0]));
		return MapsKt.mapOf((Pair[]) builder.toArray(new Pair[builder.size()]));
	}

	@Override
	public Notification toNotification() {
		co.bratezo.ble.error.Exception exception = null;
		// The null check must come first because comparing with 0 unboxes the Integer, which would
		// throw on null. Only a non-null, non-zero code is translated; otherwise exception stays
		// null and the event carries no error.
		if (result != null && result != 0) {
			exception = ExceptionKt.translateLockResultCodeToException(result);
		}
		// The uid is passed through as is and may be null.
		return new Notification.FingerprintAdded(uid, exception);
	}

	@Override
	public byte[] encode() {
		return NotificationMessage.NotificationEncoder.encode(this);
	}

	public int getOpcode() {
		return opcode;
	}

	@Override
	public boolean equals(final Object other) {
		if (this == other) return true;
		if (!(other instanceof FingerprintAddedNotification)) return false;

		final FingerprintAddedNotification that = (FingerprintAddedNotification) other;
		if (!Intrinsics.areEqual(this.uid, that.uid)) return false;
		// Both fields are compared null-safely.
		if (!Intrinsics.areEqual(this.result, that.result)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result = (uid != null ? uid.hashCode() : 0);
		result = result * 31;
		// uid 2 with result 3 hashes to 2*31+3 = 65; null fields contribute 0.
		result += (this.result != null ? this.result.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "FingerprintAddedNotification(uid" + '=' + uid + ", "
				+ "result" + '=' + result
				+ ')';
	}
}
