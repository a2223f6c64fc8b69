/*
 * Holds a reply to command 16 with a result code and an optional operation id, and flattens it
 * into an integer-keyed map for the shared message encoder. toParams writes key 0 (command id) and
 * key 11 (result) on every call, then key 100 only for a non-null operation id. encode passes the
 * object to Message.MessageEncoder. equals and hashCode use result and operation id, never the
 * fixed command id.
 */
package lock.protocol.message;

import protocol.HasOperationId;
import protocol.Message;
import java.util.ArrayList;
import java.util.Map;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SpreadBuilder;

public final class UnpairResponse implements Message, HasOperationId {
    public final int commandId = 16;
    public final int result;
    public final Integer operationId;

    public UnpairResponse(int result, Integer operationId) {
        this.result = result;
        this.operationId = operationId;
    }

    @Override
    public Map<Integer, Object> toParams() {
        ArrayList params = new ArrayList();

        // Skipping the pair for a null id keeps null values out of the map.
        if (this.getOperationId() != null) {
            params.add(new Pair(100, this.getOperationId()));
        }

        Object[] extra = params.toArray(new Pair[0]);
        // Capacity 3 is a hint for command id, result and the spread.
        SpreadBuilder builder = new SpreadBuilder(3);
        builder.add(TuplesKt.to(0, this.getCommandId()));
        builder.add(new Pair<>(11, this.result));
        builder.addSpread(extra);
        // Example: result 0 with operation id 2 gives {0=16, 11=0, 100=2}.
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

    public final int getResult() {
        return this.result;
    }

    @Override
    public String toString() {
        return "UnpairResponse(result=" + this.result + ", operation_id=" + this.operationId + ")";
    }

    @Override
    public int hashCode() {
        int hash = Integer.hashCode(this.result) * 31;
        // Result 0 with operation id 2 hashes to 0 * 31 + 2 = 2.
        return hash + (this.operationId == null ? 0 : this.operationId.hashCode());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof UnpairResponse)) {
            return false;
        } else {
            UnpairResponse other1 = (UnpairResponse) other;
            if (this.result != other1.result) {
                return false;
            } else if (!Intrinsics.areEqual(this.operationId, other1.operationId)) {
                return false;
            } else {
                return true;
            }
        }
    }
}
