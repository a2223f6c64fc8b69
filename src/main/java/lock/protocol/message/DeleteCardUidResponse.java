/*
 * Reply for opcode 70 that holds a required result code and an optional operation id. It exposes
 * them to the shared encoder through an ordered integer-keyed map and supports value equality on
 * both fields.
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
 * 	opcode (70); <br>
 * 	result; <br>
 * 	operation_id (optional); <br>
 * };<br>
 * <br>
 */
public final class DeleteCardUidResponse implements Message, HasOperationId {
	/**
	 * Primitive, so it can never be absent, and key 11 is written for every instance.
	 */
	public final int result;
	/**
	 * A null value means no key 100 entry in the params map.
	 */
	public final Integer operationId;
	public final int opcode = 70;

	public DeleteCardUidResponse(int result, Integer operationId) {
		this.result = result;
		this.operationId = operationId;
	}

	@Override
	public Map<Integer, Object> toParams() {
		final List<Pair<Integer, Object>> list = new ArrayList<Pair<Integer, Object>>();

		// Operation id is the only optional entry, so the spread list has zero or one element.
		if (getOperationId() != null) {
			list.add(new Pair<Integer, Object>(100, getOperationId()));
		}
		final SpreadBuilder builder = new SpreadBuilder(3);
		builder.add(TuplesKt.to(0, getOpcode()));
		builder.add(new Pair<>(11, result));
		builder.addSpread(list.toArray(new Pair[0]));
		// Order is opcode, result, then any operation id; result 5 with id 9 maps to {0=70, 11=5,
		// 100=9}.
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
		if (!(other instanceof DeleteCardUidResponse)) return false;

		final DeleteCardUidResponse that = (DeleteCardUidResponse) other;
		if (this.result != that.result) return false;
		// Intrinsics.areEqual treats null on both sides as a match.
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
		// Hash is 31 times the result plus the id hash, so result 5 with id 9 hashes to 164.
		result += (operationId != null ? operationId.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "DeleteCardUidResponse(result" + '=' + result + ", "
				+ "operation_id" + '=' + operationId
				+ ')';
	}
}
