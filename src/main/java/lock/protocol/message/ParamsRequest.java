/*
 * Builds command 117 as an integer-keyed map for the shared encoder from a byte array, three int
 * values and an optional operation id. Key 0 leads, keys 11 through 14 are written on every call
 * in that order, and key 100 follows only when the operation id is non-null. encode hands this
 * object to Message.MessageEncoder. No equals or hashCode is defined, so comparison is by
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

public final class ParamsRequest implements Message, HasOperationId {
    public final int commandId = 117;
    public final byte[] password;
    public final int intValue1;
    public final int intValue2;
    public final int intValue3;
    public final Integer operationId;

    public ParamsRequest(byte[] password, int intValue1, int intValue2, int intValue3, Integer operationId) {
        super();
        this.password = password;
        this.intValue1 = intValue1;
        this.intValue2 = intValue2;
        this.intValue3 = intValue3;
        this.operationId = operationId;
    }

    @Override
    public Map<Integer, Object> toParams() {
        ArrayList params = new ArrayList();

            // Written without a null check, so a null password still produces key 11, holding a
            // null value.
            params.add(new Pair(11, this.password));
            params.add(new Pair(12, this.intValue1));
            params.add(new Pair(13, this.intValue2));
            params.add(new Pair(14, this.intValue3));
            if (this.getOperationId() != null) {
                params.add(new Pair(100, this.getOperationId()));
            }

        Object[] extra = params.toArray(new Pair[0]);
        // Capacity 2 covers the command-id entry and one spread of the collected pairs.
        final SpreadBuilder builder = new SpreadBuilder(2);
        builder.add(TuplesKt.to(0, this.getCommandId()));
            builder.addSpread(extra);
        // Example: password p, values 1, 2, 3 and operation id 4 give {0=117, 11=p, 12=1, 13=2,
        // 14=3, 100=4}.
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
