/*
 * Holds a reply to command 94 made of a result code and an optional operation id, and flattens it
 * into an integer-keyed map for the shared message encoder. toParams writes key 0 (command id) and
 * key 11 (result) on every call and adds key 100 only for a non-null operation id. encode passes
 * the object to Message.MessageEncoder. equals and hashCode use result and operation id only.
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

public final class PrKeyCsrGenerateResponse implements Message, HasOperationId {

    public final int commandId = 94;
    public final int result;
    public final Integer operationId;

    public PrKeyCsrGenerateResponse(int result, Integer operationId) {
        this.result = result;
        this.operationId = operationId;
    }

    @Override
    public Map<Integer, Object> toParams() {
        ArrayList params = new ArrayList();
        // A null operation id is skipped, not encoded as a null entry.
        if (this.getOperationId() != null) {
            params.add(new Pair(100, this.getOperationId()));
        }

        Object[] extra = params.toArray(new Pair[0]);
        // Capacity 3 fits command id, result and the spread; the spread may add zero or one pair.
        SpreadBuilder builder = new SpreadBuilder(3);
        builder.add(TuplesKt.to(0, this.getCommandId()));
        builder.add(new Pair<>(11, this.result));
        builder.addSpread(extra);
        // Example: result 1 with operation id 8 gives {0=94, 11=1, 100=8}.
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
        // The label spells the name PrKeyCSRGenerateResponse, so text searches on log output
        // should use that form.
        return "PrKeyCSRGenerateResponse(result=" + this.result + ", operation_id=" + this.operationId + ")";
    }

    @Override
    public int hashCode() {
        int hash = Integer.hashCode(this.result) * 31;
        // Result 1 with operation id 8 hashes to 1 * 31 + 8 = 39.
        return hash + (this.operationId == null ? 0 : this.operationId.hashCode());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PrKeyCsrGenerateResponse)) {
            return false;
        } else {
            PrKeyCsrGenerateResponse other1 = (PrKeyCsrGenerateResponse) other;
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
