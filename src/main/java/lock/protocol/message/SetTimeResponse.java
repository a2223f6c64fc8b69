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
 * 	opcode (26); <br>
 * 	result; <br>
 * 	operation_id (optional); <br>
 * };<br>
 * <br>
 */
public final class SetTimeResponse implements Message, HasOperationId {
	public final int result;
	public final Integer operationId;
	/**
	 * Instance constant, not static. equals and hashCode leave it out because every
	 * SetTimeResponse holds 26.
	 */
	public final int opcode = 26;

	public SetTimeResponse(int result, Integer operationId) {
		this.result = result;
		this.operationId = operationId;
	}

	@Override
	public Map<Integer, Object> toFields() {
		final List<k_2<Integer, Object>> list = new ArrayList<k_2<Integer, Object>>();

		// A null operation id is left out of the map rather than sent as null under key 100.
		if (getOperationId() != null) {
			list.add(new k_2<Integer, Object>(100, getOperationId()));
		}
		// The 3 matches the three builder calls below: opcode under key 0, result under key 11,
		// then the optional list.
		final g0_2 builder = new g0_2(3);
		builder.a(q_2.a(0, getOpcode()));
		builder.a(new k_2<>(11, result));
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
		if (!(other instanceof SetTimeResponse)) return false;

		final SetTimeResponse that = (SetTimeResponse) other;
		if (this.result != that.result) return false;
		if (!m_2.a(this.operationId, that.operationId)) return false;
		return true;
	}

	public final int getResult() {
		return this.result;
	}

	@Override
	public int hashCode() {
		// Example: result 1 and operation id 5 give 1 * 31 + 5 = 36. A null id adds 0.
		int result = Integer.hashCode(this.result);
		result = result * 31;
		result += (operationId != null ? operationId.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "SetTimeResponse(result" + '=' + result + ", "
				+ "operation_id" + '=' + operationId
				+ ')';
	}
}
