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
import zi.m_2;

/**
 * ProtocolHeader { <br>
 * 	opcode (40); <br>
 * 	result (optional); <br>
 * 	operation_id (optional); <br>
 * };<br>
 * <br>
 */
public final class SetNbRegistrationResponse implements Message, HasOperationId {
	/**
	 * Unlike the other responses, result is optional here. getResult may return null, and a null
	 * result is left out of the map.
	 */
	public final Integer result;
	public final Integer operationId;
	public final int opcode = 40;

	public SetNbRegistrationResponse(Integer result, Integer operationId) {
		this.result = result;
		this.operationId = operationId;
	}

	@Override
	public Map<Integer, Object> toFields() {
		final List<k_2<Integer, Object>> list = new ArrayList<k_2<Integer, Object>>();

		// Key 11 holds result and key 100 the operation id, as in the other responses.
		if (result != null) {
			list.add(new k_2<Integer, Object>(11, result));
		}

		if (getOperationId() != null) {
			list.add(new k_2<Integer, Object>(100, getOperationId()));
		}
		// Only 2 builder calls follow because result travels in the optional list.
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

	@Override
	public boolean equals(final Object other) {
		if (this == other) return true;
		if (!(other instanceof SetNbRegistrationResponse)) return false;

		final SetNbRegistrationResponse that = (SetNbRegistrationResponse) other;
		if (!m_2.a(this.result, that.result)) return false;
		if (!m_2.a(this.operationId, that.operationId)) return false;
		return true;
	}

	public final Integer getResult() {
		return this.result;
	}

	@Override
	public int hashCode() {
		// Example: result 3 and operation id 4 give 3 * 31 + 4 = 97. A null field counts as 0.
		int result = (this.result != null ? this.result.hashCode() : 0);
		result = result * 31;
		result += (operationId != null ? operationId.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "SetNbRegistrationResponse(result" + '=' + result + ", "
				+ "operation_id" + '=' + operationId
				+ ')';
	}
}
