package lock.protocol.message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import li.k_2;
import li.q_2;
import mi.n0_2;
import protocol.Message;
import zi.g0_2;

/**
 * ProtocolHeader { <br>
 * 	opcode (12); <br>
 * 	success; <br>
 * };<br>
 * <br>
 */
public final class GuestConnectionStep4 implements Message {
	/**
	 * Always sent under key 11. This message carries no operation id.
	 */
	public final boolean success;
	public final int opcode = 12;

	public GuestConnectionStep4(boolean success) {
		this.success = success;
	}

	@Override
	public Map<Integer, Object> toFields() {
		// Always empty here, since no field is optional. It still fills the third of the three
		// builder calls.
		final List<k_2<Integer, Object>> list = new ArrayList<k_2<Integer, Object>>();
		final g0_2 builder = new g0_2(3);
		builder.a(q_2.a(0, getOpcode()));
		builder.a(new k_2<>(11, success));
		builder.b(list.toArray(new k_2[0]));
		return n0_2.k((k_2[]) builder.d(new k_2[builder.c()]));
	}

	@Override
	public byte[] encode() {
		return Message.MessageEncoder.encode(this);
	}

	public int getOpcode() {
		return opcode;
	}

	@Override
	public boolean equals(final Object other) {
		if (this == other) return true;
		if (!(other instanceof GuestConnectionStep4)) return false;

		final GuestConnectionStep4 that = (GuestConnectionStep4) other;
		if (this.success != that.success) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// true hashes to 1 and false to 0, matching equals, which compares only success.
		int result = this.success ? 1 : 0;
		return result;
	}

	@Override
	public String toString() {
		return "GuestConnectionStep4(success" + '=' + success + ')';
	}
}
