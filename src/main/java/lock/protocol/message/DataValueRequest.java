/*
 * Builds command 115 as an integer-keyed map for the shared encoder from a byte payload, an int
 * value and an optional operation id. Key 0 carries the command id, key 11 the payload when
 * non-null, key 12 the value on every call, and key 100 the operation id when non-null. encode
 * hands this object to Message.MessageEncoder.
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

public final class DataValueRequest implements Message, HasOperationId {
    public final int commandId = 115;
    public final byte[] data;
    /**
     * Primitive, so it can't be absent; key 12 is written even when the value is 0.
     */
    public final int value;
    public final Integer operationId;

    public DataValueRequest(byte[] data, int value, Integer operationId) {
        this.data = data;
        this.value = value;
        this.operationId = operationId;
    }

    @Override
    public Map<Integer, Object> toParams() {
        ArrayList params = new ArrayList();

        if (this.data != null) {
            params.add(new Pair(11, this.data));
        }

        // Added after the payload check so key 11 stays ahead of key 12; e.g. data null, value 3,
        // operation id null gives {0=115, 12=3}.
        params.add(new Pair(12, this.value));
        if (this.getOperationId() != null) {
            params.add(new Pair(100, this.getOperationId()));
        }

        Object[] extra = params.toArray(new Pair[0]);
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
