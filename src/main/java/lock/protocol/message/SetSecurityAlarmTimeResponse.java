/*
 * Holds a reply to command 118 carrying a result code and an optional operation id, and flattens
 * it into an integer-keyed map for the shared message encoder. toParams writes key 0 (command id)
 * and key 11 (result) on every call and appends key 100 only for a non-null operation id. encode
 * passes the object to Message.MessageEncoder. Equality and hashing rest on result and operation
 * id alone.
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

public final class SetSecurityAlarmTimeResponse implements Message, HasOperationId {
    public final int commandId = 118;
    public final int result;
    public final Integer operationId;

    public SetSecurityAlarmTimeResponse(int result, Integer operationId) {
        this.result = result;
        this.operationId = operationId;
    }

    @Override
    public Map<Integer, Object> toParams() {
        ArrayList params = new ArrayList();
        // Skipping the pair for a null id keeps the map free of null values.
        if (this.getOperationId() != null) {
            params.add(new Pair(100, this.getOperationId()));
        }

        Object[] extra = params.toArray(new Pair[0]);
        // Capacity 3 is a starting size for command id, result and the spread of optional pairs.
        SpreadBuilder builder = new SpreadBuilder(3);
        builder.add(TuplesKt.to(0, this.getCommandId()));
        builder.add(new Pair<>(11, this.result));
        builder.addSpread(extra);
        // Example: result 2 with operation id 6 gives {0=118, 11=2, 100=6}.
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
        return "SetSecurityAlarmTimeResponse(result=" + this.result + ", operation_id=" + this.operationId + ")";
    }

    @Override
    public int hashCode() {
        int hash = Integer.hashCode(this.result) * 31;
        // Result 2 with operation id 6 hashes to 2 * 31 + 6 = 68.
        return hash + (this.operationId == null ? 0 : this.operationId.hashCode());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SetSecurityAlarmTimeResponse)) {
            return false;
        } else {
            SetSecurityAlarmTimeResponse that = (SetSecurityAlarmTimeResponse) other;
            // Result is compared as a primitive; the nullable operation id goes through areEqual,
            // so two nulls match.
            if (this.result != that.result) {
                return false;
            } else if (!Intrinsics.areEqual(this.operationId, that.operationId)) {
                return false;
            } else {
                return true;
            }
        }
    }
}
