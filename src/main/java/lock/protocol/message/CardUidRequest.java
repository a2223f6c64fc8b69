/*
 * Request message with opcode 86 whose uid and operation id are both optional. toParams emits the
 * opcode key plus whichever of the two are non-null, and encode hands the object to the shared
 * encoder.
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
 * 	opcode (86); <br>
 * 	uid (optional); <br>
 * 	operation_id (optional); <br>
 * };<br>
 * <br>
 */
public final class CardUidRequest implements Message, HasOperationId {
	public final Integer uid;
	public final Integer operationId;
	public final int opcode = 86;

	public CardUidRequest(Integer uid, Integer operationId) {
		this.uid = uid;
		this.operationId = operationId;
	}

	@Override
	public Map<Integer, Object> toParams() {
		final List<Pair<Integer, Object>> list = new ArrayList<Pair<Integer, Object>>();

		// A null uid drops key 11 entirely rather than sending a null value, so
		// CardUidRequest(null, null) maps to just {0=86}.
		if (uid != null) {
			list.add(new Pair<Integer, Object>(11, uid));
		}

		if (getOperationId() != null) {
			list.add(new Pair<Integer, Object>(100, getOperationId()));
		}
		final SpreadBuilder builder = new SpreadBuilder(2);
		builder.add(TuplesKt.to(0, getOpcode()));
		builder.addSpread(list.toArray(new Pair[0]));
		// Entries keep their insertion order, so a full request gives {0=86, 11=uid,
		// 100=operationId}.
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

	public final Integer getUid() {
		return this.uid;
	}
}
