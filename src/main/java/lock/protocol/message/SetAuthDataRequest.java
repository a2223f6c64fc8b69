/*
 * Request for opcode 83 carrying five optional byte arrays, an optional Boolean flag and an
 * optional operation id. toParams emits the opcode plus each non-null field under its own key, 11
 * to 16 and 100. encode hands the result to the shared message encoder.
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
 * 	opcode (83); <br>
 * 	first (optional); <br>
 * 	second (optional); <br>
 * 	third (optional); <br>
 * 	fourth (optional); <br>
 * 	fifth (optional); <br>
 * 	enabled (optional); <br>
 * 	operation_id (optional); <br>
 * };<br>
 * <br>
 */
public final class SetAuthDataRequest implements Message, HasOperationId {
	/**
	 * Arrays are held by reference as passed to the constructor, so changes the caller makes
	 * afterwards show up in toParams.
	 */
	public final byte[] firstBytes;
	public final byte[] secondBytes;
	public final byte[] thirdBytes;
	public final byte[] fourthBytes;
	public final byte[] fifthBytes;
	/**
	 * Boxed so that null can mean the key is left out; when set, it is sent under key 16.
	 */
	public final Boolean flag;
	public final Integer operationId;
	public final int opcode = 83;

	public SetAuthDataRequest(byte[] firstBytes, byte[] secondBytes, byte[] thirdBytes, byte[] fourthBytes,
			byte[] fifthBytes, Boolean flag, Integer operationId) {
		this.firstBytes = firstBytes;
		this.secondBytes = secondBytes;
		this.thirdBytes = thirdBytes;
		this.fourthBytes = fourthBytes;
		this.fifthBytes = fifthBytes;
		this.flag = flag;
		this.operationId = operationId;
	}

	@Override
	public Map<Integer, Object> toParams() {
		final List<Pair<Integer, Object>> list = new ArrayList<Pair<Integer, Object>>();

		// Each field is checked separately, so any mix may be present; passing only secondBytes
		// yields {0=83, 12=secondBytes}.
		if (firstBytes != null) {
			list.add(new Pair<Integer, Object>(11, firstBytes));
		}

		if (secondBytes != null) {
			list.add(new Pair<Integer, Object>(12, secondBytes));
		}

		if (thirdBytes != null) {
			list.add(new Pair<Integer, Object>(13, thirdBytes));
		}

		if (fourthBytes != null) {
			list.add(new Pair<Integer, Object>(14, fourthBytes));
		}

		if (fifthBytes != null) {
			list.add(new Pair<Integer, Object>(15, fifthBytes));
		}

		if (flag != null) {
			// A false flag is still sent; only null omits key 16.
			list.add(new Pair<Integer, Object>(16, flag));
		}

		if (getOperationId() != null) {
			list.add(new Pair<Integer, Object>(100, getOperationId()));
		}
		final SpreadBuilder builder = new SpreadBuilder(2);
		builder.add(TuplesKt.to(0, getOpcode()));
		builder.addSpread(list.toArray(new Pair[0]));
		// Entries follow insertion order: 0, then 11 through 16, then 100.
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
