/*
 * Request for opcode 123 that always writes a password, slot and enabled flag, and adds uid, start
 * time, end time, access level and operation id only when set. The resulting ordered map has key
 * 0, then 11 to 17, then 100, and goes to the shared message encoder.
 */
package lock.protocol.message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import protocol.HasOperationId;
import protocol.Message;
import kotlin.jvm.internal.SpreadBuilder;

/**
 * ProtocolHeader { <br>
 * 	opcode (123); <br>
 * 	pass; <br>
 * 	slot; <br>
 * 	uid (optional); <br>
 * 	enabled; <br>
 * 	start_time (optional); <br>
 * 	expire_time (optional); <br>
 * 	access_level (optional); <br>
 * 	operation_id (optional); <br>
 * };<br>
 * <br>
 */
public final class SetPasswordRequest implements Message, HasOperationId {
	/**
	 * Stored by reference as passed, so the caller's array is what toParams later sends.
	 */
	public final byte[] password;
	public final int slot;
	public final Integer uid;
	public final boolean enabled;
	public final Integer startTime;
	public final Integer endTime;
	public final Integer accessLevel;
	public final Integer operationId;
	public final int opcode = 123;

	public SetPasswordRequest(byte[] password, int slot, Integer uid, boolean enabled, Integer startTime,
			Integer endTime, Integer accessLevel, Integer operationId) {
		this.password = password;
		this.slot = slot;
		this.uid = uid;
		this.enabled = enabled;
		this.startTime = startTime;
		this.endTime = endTime;
		this.accessLevel = accessLevel;
		this.operationId = operationId;
	}

	@Override
	public Map<Integer, Object> toParams() {
		final List<Pair<Integer, Object>> list = new ArrayList<Pair<Integer, Object>>();

		// Added without a null check, so a null password reaches the map as a null value under key
		// 11 rather than being skipped.
		list.add(new Pair<Integer, Object>(11, password));
		list.add(new Pair<Integer, Object>(12, slot));

		if (uid != null) {
			list.add(new Pair<Integer, Object>(13, uid));
		}
		// Sent for both true and false, since the field is primitive.
		list.add(new Pair<Integer, Object>(14, enabled));

		// Each optional field is checked on its own; with only startTime set the map is {0=123,
		// 11=password, 12=slot, 14=enabled, 15=startTime}.
		if (startTime != null) {
			list.add(new Pair<Integer, Object>(15, startTime));
		}

		if (endTime != null) {
			list.add(new Pair<Integer, Object>(16, endTime));
		}

		if (accessLevel != null) {
			list.add(new Pair<Integer, Object>(17, accessLevel));
		}

		if (getOperationId() != null) {
			list.add(new Pair<Integer, Object>(100, getOperationId()));
		}
		final SpreadBuilder builder = new SpreadBuilder(2);
		builder.add(TuplesKt.to(0, getOpcode()));
		builder.addSpread(list.toArray(new Pair[0]));
		// Key order follows the add calls, so 13 sits between slot and enabled when a uid is
		// given.
		return MapsKt.mapOf((Pair[]) builder.toArray(new Pair[builder.size()]));
	}

	@Override
	public byte[] encode() {
		return Message.MessageEncoder.encode(this);
	}

	@Override
	public Integer getOperationId() {
		return operationId;
	}

	public int getOpcode() {
		return opcode;
	}
}
