/*
 * Holds a reply to command 114 with a result code and an optional operation id, and flattens it
 * into an integer-keyed map for the shared message encoder. toParams writes key 0 (command id) and
 * key 11 (result) on every call, then key 100 only when the operation id is non-null. encode hands
 * the object to Message.MessageEncoder. equals and hashCode compare result and operation id and
 * ignore the fixed command id.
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

public final class SetAlgoPassConfigResponse implements Message, HasOperationId {

    public final int commandId = 114;
    public final int result;
    public final Integer operationId;

    public SetAlgoPassConfigResponse(int result, Integer operationId) {
        this.result = result;
        this.operationId = operationId;
    }

    @Override
    public Map<Integer, Object> toParams() {
        ArrayList params = new ArrayList();
        // When the id is null the list stays empty and the spread adds nothing.
        if (this.getOperationId() != null) {
            params.add(new Pair(100, this.getOperationId()));
        }

        Object[] extra = params.toArray(new Pair[0]);
        // Starting capacity only; it does not cap how many pairs the spread appends.
        SpreadBuilder builder = new SpreadBuilder(3);
        builder.add(TuplesKt.to(0, this.getCommandId()));
        builder.add(new Pair<>(11, this.result));
        builder.addSpread(extra);
        // Example: result 0 with no operation id gives the two-entry map {0=114, 11=0}.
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
        return "SetAlgoPassConfigResponse(result=" + this.result + ", operation_id=" + this.operationId + ")";
    }

    @Override
    public int hashCode() {
        int hash = Integer.hashCode(this.result) * 31;
        // Result 3 with a null operation id hashes to 3 * 31 + 0 = 93.
        return hash + (this.operationId == null ? 0 : this.operationId.hashCode());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SetAlgoPassConfigResponse)) {
            return false;
        } else {
            SetAlgoPassConfigResponse that = (SetAlgoPassConfigResponse) other;
            // Result is compared as a primitive first; only if it matches is the nullable
            // operation id checked with areEqual.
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
