/*
 * Builds command 121 as an integer-keyed map for the shared encoder from a password, an optional
 * value and an optional operation id. The password goes straight into the builder as a fixed entry
 * under key 11, while key 12 and key 100 are gathered first and appended only when non-null.
 * encode hands this object to Message.MessageEncoder.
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

public final class PasswordValueRequest implements Message, HasOperationId {
    public final int commandId = 121;
    public final byte[] password;
    public final Integer value;
    public final Integer operationId;

    public PasswordValueRequest(byte[] password, Integer value, Integer operationId) {
        super();
        this.password = password;
        this.value = value;
        this.operationId = operationId;
    }

    @Override
    public Map<Integer, Object> toParams() {
        ArrayList params = new ArrayList();

        // A nullable Integer rather than a primitive, so null leaves key 12 out of the map.
        if (this.value != null)
            params.add(new Pair(12, this.value));

        if (this.getOperationId() != null)
            params.add(new Pair(100, this.getOperationId()));

        Object[] extra = params.toArray(new Pair[0]);
        SpreadBuilder builder = new SpreadBuilder(3);
        builder.add(TuplesKt.to(0, this.getCommandId()));
        // Fixed entry placed before the spread, so key 11 follows key 0 ahead of the optional
        // pairs; a null password is kept as a null value.
        builder.add(new Pair<>(11, this.password));
        builder.addSpread(extra);
        // Example: password p, value null, operation id 2 gives {0=121, 11=p, 100=2}.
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
