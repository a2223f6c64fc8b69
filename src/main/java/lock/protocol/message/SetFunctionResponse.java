/*
 * Reply message for opcode 126 with a mandatory result and an optional operation id. The fields
 * flow through toParams into an ordered integer-keyed map for the shared encoder. Equality and
 * hashing use both fields.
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
 * 	opcode (126); <br>
 * 	result; <br>
 * 	operation_id (optional); <br>
 * };<br>
 * <br>
 */
public final class SetFunctionResponse implements Message, HasOperationId {
	/**
	 * Written under key 11 in every map, since an int cannot be null.
	 */
	public final int result;
	public final Integer operationId;
	public final int opcode = 126;

	public SetFunctionResponse(int result, Integer operationId) {
		this.result = result;
		this.operationId = operationId;
	}

	@Override
	public Map<Integer, Object> toParams() {
		// Gathers the optional entries; with no operation id it remains empty.
		final List<Pair<Integer, Object>> list = new ArrayList<Pair<Integer, Object>>();

		if (getOperationId() != null) {
			list.add(new Pair<Integer, Object>(100, getOperationId()));
		}
		final SpreadBuilder builder = new SpreadBuilder(3);
		builder.add(TuplesKt.to(0, getOpcode()));
		builder.add(new Pair<>(11, result));
		builder.addSpread(list.toArray(new Pair[0]));
		// Result 1 and operation id 12 give {0=126, 11=1, 100=12}; without the id only the first
		// two entries remain.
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
		if (!(other instanceof SetFunctionResponse)) return false;

		final SetFunctionResponse that = (SetFunctionResponse) other;
		if (this.result != that.result) return false;
		// Null-safe check, so ids that are null on both sides compare equal.
		if (!Intrinsics.areEqual(this.operationId, that.operationId)) return false;
		return true;
	}

	public final int getResult() {
		return this.result;
	}

	@Override
	public int hashCode() {
		int result = Integer.hashCode(this.result);
		result = result * 31;
		// Computes 31*result plus the id's hash; result 1 with id 12 gives 43.
		result += (operationId != null ? operationId.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "SetFunctionResponse(result" + '=' + result + ", "
				+ "operation_id" + '=' + operationId
				+ ')';
	}
}
