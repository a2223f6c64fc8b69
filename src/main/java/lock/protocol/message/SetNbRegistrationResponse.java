/*
 * Reply for opcode 40 where both the result and the operation id are optional. toParams writes
 * only the non-null ones after the opcode, and encode delegates to the shared message encoder.
 * equals and hashCode treat null fields as ordinary values.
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
import kotlin.jvm.internal.Intrinsics;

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
	 * Boxed, unlike the int results of the other responses here, so a response may omit key 11
	 * altogether.
	 */
	public final Integer result;
	public final Integer operationId;
	public final int opcode = 40;

	public SetNbRegistrationResponse(Integer result, Integer operationId) {
		this.result = result;
		this.operationId = operationId;
	}

	@Override
	public Map<Integer, Object> toParams() {
		final List<Pair<Integer, Object>> list = new ArrayList<Pair<Integer, Object>>();

		// A null result leaves key 11 out instead of storing null, so
		// SetNbRegistrationResponse(null, 4) maps to {0=40, 100=4}.
		if (result != null) {
			list.add(new Pair<Integer, Object>(11, result));
		}

		if (getOperationId() != null) {
			list.add(new Pair<Integer, Object>(100, getOperationId()));
		}
		final SpreadBuilder builder = new SpreadBuilder(2);
		builder.add(TuplesKt.to(0, getOpcode()));
		builder.addSpread(list.toArray(new Pair[0]));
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

	@Override
	public boolean equals(final Object other) {
		if (this == other) return true;
		if (!(other instanceof SetNbRegistrationResponse)) return false;

		final SetNbRegistrationResponse that = (SetNbRegistrationResponse) other;
		// Compared with Intrinsics.areEqual because either side may be null.
		if (!Intrinsics.areEqual(this.result, that.result)) return false;
		if (!Intrinsics.areEqual(this.operationId, that.operationId)) return false;
		return true;
	}

	/**
	 * Returns null when the response carried no result.
	 */
	public final Integer getResult() {
		return this.result;
	}

	@Override
	public int hashCode() {
		// A null result hashes as 0, so (null, 4) gives 0*31+4 = 4, and (1, 4) gives 35.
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
