/*
 * Message for opcode 12 holding a single boolean success flag; toParams produces {0=12,
 * 11=success}, and encode passes the object to the shared message encoder.
 */
package lock.protocol.message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import protocol.Message;
import kotlin.jvm.internal.SpreadBuilder;

/**
 * ProtocolHeader { <br>
 * 	opcode (12); <br>
 * 	success; <br>
 * };<br>
 * <br>
 */
public final class GuestConnectionStep4 implements Message {
	public final boolean success;
	public final int opcode = 12;

	public GuestConnectionStep4(boolean success) {
		this.success = success;
	}

	@Override
	public Map<Integer, Object> toParams() {
		// Nothing here is optional, so this list stays empty and the spread below adds no entries.
		final List<Pair<Integer, Object>> list = new ArrayList<Pair<Integer, Object>>();
		final SpreadBuilder builder = new SpreadBuilder(3);
		builder.add(TuplesKt.to(0, getOpcode()));
		// The boolean is stored under key 11, boxed to Boolean.
		builder.add(new Pair<>(11, success));
		builder.addSpread(list.toArray(new Pair[0]));
		return MapsKt.mapOf((Pair[]) builder.toArray(new Pair[builder.size()]));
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
		// Only two hashes are possible, 1 for success and 0 otherwise, consistent with equals
		// comparing only this flag.
		int result = this.success ? 1 : 0;
		return result;
	}

	@Override
	public String toString() {
		return "GuestConnectionStep4(success" + '=' + success + ')';
	}
}
