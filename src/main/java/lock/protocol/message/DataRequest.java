/*
 * Builds command 133 as an integer-keyed map for the shared encoder from up to four optional
 * payload fields plus an optional operation id. toParams writes key 0 first and then keys 11, 12,
 * 13, 14 and 100 in that order, each only if its field is non-null, so a request with every field
 * null encodes as just {0=133}. No equals or hashCode is defined, so instances compare by
 * identity.
 */
package lock.protocol.message;

import protocol.HasOperationId;
import protocol.Message;
import java.util.ArrayList;
import java.util.Map;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.SpreadBuilder;

public final class DataRequest implements Message, HasOperationId {
    public final int commandId = 133;
    public final byte[] data1;
    public final byte[] data2;
    /**
     * The only nullable Integer among the payload fields; it lands under key 13.
     */
    public final Integer third;
    public final byte[] fourth;
    public final Integer operationId;

    public DataRequest(byte[] data1, byte[] data2, Integer third, byte[] fourth, Integer operationId) {
        this.data1 = data1;
        this.data2 = data2;
        this.third = third;
        this.fourth = fourth;
        this.operationId = operationId;
    }

    @Override
    public Map<Integer, Object> toParams() {
        // Each null check skips its key, so absent fields never appear in the map as null values.
        ArrayList params = new ArrayList();
        if (this.data1 != null)
            params.add(new Pair(11, this.data1));
        if (this.data2 != null)
            params.add(new Pair(12, this.data2));
        if (this.third != null)
            params.add(new Pair(13, this.third));
        if (this.fourth != null)
            params.add(new Pair(14, this.fourth));
        if (this.getOperationId() != null)
            params.add(new Pair(100, this.getOperationId()));

        Object[] extra = params.toArray(new Pair[0]);
        // Capacity 2 covers the command-id entry and the single spread of optional pairs.
        SpreadBuilder builder = new SpreadBuilder(2);
        builder.add(TuplesKt.to(0, this.getCommandId()));
        builder.addSpread(extra);

        return MapsKt.mapOf((Pair[]) builder.toArray((Pair[]) (new Pair[builder.size()])));
    }

    @Override
    public byte[] encode() {
        return Message.MessageEncoder.encode(this);
    }

    public int getCommandId() {
        return this.commandId;
    }

    @Override
    public Integer getOperationId() {
        return this.operationId;
    }

}
