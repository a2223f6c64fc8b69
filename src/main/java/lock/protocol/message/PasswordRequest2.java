/*
 * Builds command 303 as an integer-keyed map for the shared encoder from a password, a data block
 * and an operation id, each optional. toParams writes key 0 first and then keys 11, 12 and 100 in
 * that order, each only when its field is non-null. encode hands this object to
 * Message.MessageEncoder. Instances compare by identity since no equals is defined.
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

public final class PasswordRequest2 implements Message, HasOperationId {
    public final int commandId = 303;
    public final byte[] password;
    public final byte[] data;
    public final Integer operationId;

    public PasswordRequest2(byte[] password, byte[] data, Integer operationId) {
        super();
        this.password = password;
        this.data = data;
        this.operationId = operationId;
    }

    @Override
    public Map<Integer, Object> toParams() {
        ArrayList params = new ArrayList();
        // With all three fields null the map reduces to {0=303}.
        if (this.password != null)
            params.add(new Pair(11, this.password));
        if (this.data != null)
            params.add(new Pair(12, this.data));
        if (this.getOperationId() != null)
            params.add(new Pair(100, this.getOperationId()));

        Object[] extra = params.toArray(new Pair[0]);
        SpreadBuilder builder = new SpreadBuilder(2);
        builder.add(TuplesKt.to(0, this.getCommandId()));

        builder.addSpread(extra);
        // Order of the output follows the builder: command id, then the collected pairs as added.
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
