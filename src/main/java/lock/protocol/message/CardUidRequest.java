package lock.protocol.message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import li.k_2;
import li.q_2;
import mi.n0_2;
import protocol.HasOperationId;
import protocol.Message;
import zi.g0_2;

/**
 * ProtocolHeader { <br>
 * 	opcode (86); <br>
 * 	uid (optional); <br>
 * 	operation_id (optional); <br>
 * };<br>
 * <br>
 */
public final class CardUidRequest implements Message, HasOperationId {
	/**
	 * A null uid sends no key 11, so the message may carry only the opcode.
	 */
	public final Integer uid;
	public final Integer operationId;
	public final int opcode = 86;

	/**
	 * No equals is defined, so two requests compare by identity.
	 */
	public CardUidRequest(Integer uid, Integer operationId) {
		this.uid = uid;
		this.operationId = operationId;
	}

	@Override
	public Map<Integer, Object> toFields() {
		final List<k_2<Integer, Object>> list = new ArrayList<k_2<Integer, Object>>();

		if (uid != null) {
			list.add(new k_2<Integer, Object>(11, uid));
		}

		if (getOperationId() != null) {
			list.add(new k_2<Integer, Object>(100, getOperationId()));
		}
		// The 2 matches the two builder calls below: opcode, then the optional list.
		final g0_2 builder = new g0_2(2);
		builder.a(q_2.a(0, getOpcode()));
		builder.b(list.toArray(new k_2[0]));
		return n0_2.k((k_2[]) builder.d(new k_2[builder.c()]));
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

	public final Integer getUid() {
		return this.uid;
	}
}
