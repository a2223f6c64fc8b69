/*
 * Carries an int result code and an optional operation id under message type 132. toParams gathers
 * both into a list and spreads it after the type entry, producing an ordered map keyed by 0, 11
 * and 100. encode hands the instance to the shared Message encoder, and the value methods cover
 * both fields.
 */
package lock.protocol.message;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import protocol.HasOperationId;
import protocol.Message;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SpreadBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DeleteGroupKeyResponse implements Message, HasOperationId {
    /**
     * Type tag written under key 0.
     */
    public final int messageType = 132;
    public final int result;
    public final Integer operationId;

    public DeleteGroupKeyResponse(int result, Integer operationId) {
        this.result = result;
        this.operationId = operationId;
    }

    public final int getResult() {
        return this.result;
    }

    @Override
    public Map<Integer, Object> toParams() {
        List<Pair> fields = new ArrayList<>();
        // The result is collected first and unconditionally, so it always sits right after key 0
        // in the ordered map.
        fields.add(new Pair(11, this.result));
        if (this.getOperationId() != null) {
            fields.add(new Pair(100, this.getOperationId()));
        }

        // message type goes first, followed by the collected fields
        SpreadBuilder spread = new SpreadBuilder(2);
        spread.add(TuplesKt.to(0, this.getMessageType()));
        spread.addSpread(fields.toArray(new Pair[0]));
        // With result 3 and no operation id the map is {0=132, 11=3}; with id 8 it becomes {0=132,
        // 11=3, 100=8}.
        return MapsKt.mapOf((Pair[]) spread.toArray(new Pair[spread.size()]));
    }

    @Override
    public byte[] encode() {
        return Message.MessageEncoder.encode(this);
    }

    @Override
    public Integer getOperationId() {
        return this.operationId;
    }

    public int getMessageType() {
        return this.messageType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DeleteGroupKeyResponse)) {
            return false;
        } else {
            if (this.result != ((DeleteGroupKeyResponse) other).result) {
                return false;
            }

            // Null-safe comparison: two null ids match, and one null with one non-null do not.
            if (!Intrinsics.areEqual(this.operationId, ((DeleteGroupKeyResponse) other).operationId)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        // Result 0 and id 4 hash to 0*31+4 = 4; result 1 with a null id hashes to 31.
        return Integer.hashCode(this.result) * 31 + (this.operationId == null ? 0 : this.operationId.hashCode());
    }

    @Override
    public String toString() {
        // The printed label is operation_id in snake case, not the field name.
        return "DeleteGroupKeyResponse(result=" + this.result + ", operation_id=" + this.operationId + ")";
    }
}
