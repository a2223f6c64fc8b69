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
	 * Every field is optional. With all of them null, only the opcode under key 0 is sent.
	 */
	public final byte[] firstBytes;
	public final byte[] secondBytes;
	public final byte[] thirdBytes;
	public final byte[] fourthBytes;
	public final byte[] fifthBytes;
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
	public Map<Integer, Object> toFields() {
		// The five byte arrays go to keys 11 to 15 in order, the flag to 16 and the operation id
		// to 100.
		final List<k_2<Integer, Object>> list = new ArrayList<k_2<Integer, Object>>();

		if (firstBytes != null) {
			list.add(new k_2<Integer, Object>(11, firstBytes));
		}

		if (secondBytes != null) {
			list.add(new k_2<Integer, Object>(12, secondBytes));
		}

		if (thirdBytes != null) {
			list.add(new k_2<Integer, Object>(13, thirdBytes));
		}

		if (fourthBytes != null) {
			list.add(new k_2<Integer, Object>(14, fourthBytes));
		}

		if (fifthBytes != null) {
			list.add(new k_2<Integer, Object>(15, fifthBytes));
		}

		// A null flag omits key 16, which differs from sending false.
		if (flag != null) {
			list.add(new k_2<Integer, Object>(16, flag));
		}

		if (getOperationId() != null) {
			list.add(new k_2<Integer, Object>(100, getOperationId()));
		}
		// The 2 matches the two builder calls below, since every field besides opcode travels in
		// the list.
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
}
