/*
 * Reply for opcode 22 made of a required result and an optional operation id. toParams flattens
 * them into an ordered integer-keyed map for the shared encoder, and equals and hashCode give
 * value semantics on the two fields.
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
 * 	opcode (22); <br>
 * 	result; <br>
 * 	operation_id (optional); <br>
 * };<br>
 * <br>
 */
public final class UnlockResponse implements Message, HasOperationId {
	/**
	 * Written to key 11 unconditionally.
	 */
	public final int result;
	/**
	 * Optional; omitted from the map when null rather than sent as a null value.
	 */
	public final Integer operationId;
	public final int opcode = 22;

	public UnlockResponse(int result, Integer operationId) {
		this.result = result;
		this.operationId = operationId;
	}

	@Override
	public Map<Integer, Object> toParams() {
		final List<Pair<Integer, Object>> list = new ArrayList<Pair<Integer, Object>>();

		// getOperationId only returns the field, so using it here is the same as reading
		// operationId directly.
		if (getOperationId() != null) {
			list.add(new Pair<Integer, Object>(100, getOperationId()));
		}
		final SpreadBuilder builder = new SpreadBuilder(3);
		builder.add(TuplesKt.to(0, getOpcode()));
		builder.add(new Pair<>(11, result));
		builder.addSpread(list.toArray(new Pair[0]));
		// UnlockResponse(0, 3) maps to {0=22, 11=0, 100=3}.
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
		if (!(other instanceof UnlockResponse)) return false;

		final UnlockResponse that = (UnlockResponse) other;
		if (this.result != that.result) return false;
		// Null-safe comparison of the boxed ids.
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
		// Computes 31*result plus the id hash; result 0 with id 3 hashes to 3.
		result += (operationId != null ? operationId.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "UnlockResponse(result" + '=' + result + ", "
				+ "operation_id" + '=' + operationId
				+ ')';
	}
}
