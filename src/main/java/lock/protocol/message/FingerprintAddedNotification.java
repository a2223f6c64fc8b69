package lock.protocol.message;

import co.bratezo.ble.error.ExceptionKt;
import co.bratezo.ble.lock.Notification;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import li.k_2;
import li.q_2;
import mi.n0_2;
import protocol.NotificationMessage;
import zi.g0_2;
import zi.m_2;

/**
 * ProtocolHeader { <br>
 * 	opcode (103); <br>
 * 	uid (optional); <br>
 * 	result (optional); <br>
 * };<br>
 * <br>
 */
public final class FingerprintAddedNotification implements NotificationMessage {
	/**
	 * Both fields are optional. A null field is left out of the map, not sent under its key.
	 */
	public final Integer uid;
	public final Integer result;
	public final int opcode = 103;

	public FingerprintAddedNotification(Integer uid, Integer result) {
		this.uid = uid;
		this.result = result;
	}

	@Override
	public Map<Integer, Object> toFields() {
		final List<k_2<Integer, Object>> list = new ArrayList<k_2<Integer, Object>>();

		if (uid != null) {
			list.add(new k_2<Integer, Object>(11, uid));
		}

		if (result != null) {
			list.add(new k_2<Integer, Object>(12, result));
		}
		final g0_2 builder = new g0_2(2);
		builder.a(q_2.a(0, getOpcode()));
		builder.b(list.toArray(new k_2[0]));
		return n0_2.k((k_2[]) builder.d(new k_2[builder.c()]));
	}

	@Override
	public Notification toNotification() {
		co.bratezo.ble.error.Exception exception = null;
		// A null or 0 result means no error; any other code is translated. The null check must
		// come first, because comparing a null Integer to 0 unboxes it and throws.
		if (result != null && result != 0) {
			exception = ExceptionKt.translateLockResultCodeToException(result);
		}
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
		if (!m_2.a(this.uid, that.uid)) return false;
		if (!m_2.a(this.result, that.result)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// The local result shadows the field, so the field is read as this.result. Example: uid 7
		// and result 2 give 7 * 31 + 2 = 219.
		int result = (uid != null ? uid.hashCode() : 0);
		result = result * 31;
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
