/*
 * Carries an int result code and an optional operation id under message type 68. toParams builds
 * an ordered, integer-keyed map from them, and encode hands the instance to the shared Message
 * encoder. equals, hashCode and toString compare, hash and print both fields.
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

public final class DeleteCardResponse implements Message, HasOperationId {
    /**
     * Type tag emitted under key 0 by toParams.
     */
    public final int messageType = 68;

    public final int result;
    public final Integer operationId;

    public DeleteCardResponse(int result, Integer operationId) {
        this.result = result;
        this.operationId = operationId;
    }

    public final int getResult() {
        return this.result;
    }

    @Override
    public Map<Integer, Object> toParams() {
        // Only the optional operation id is gathered in this list; the always-present result is
        // added straight to the spread builder below.
        List<Pair> fields = new ArrayList<>();
        if (this.getOperationId() != null) {
            fields.add(new Pair(100, this.getOperationId()));
        }
        // message type and result go first, followed by the optional fields
        SpreadBuilder spread = new SpreadBuilder(3);
        spread.add(TuplesKt.to(0, this.getMessageType()));
        spread.add(new Pair(11, this.result));
        // An empty list spreads nothing, so with a null operation id the map holds only keys 0 and
        // 11, e.g. {0=68, 11=1}.
        spread.addSpread(fields.toArray(new Pair[0]));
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
        } else if (!(other instanceof DeleteCardResponse)) {
            return false;
        } else {
            // The primitive result compares with !=, while the boxed id below needs a null-aware
            // check.
            if (this.result != ((DeleteCardResponse) other).result) {
                return false;
            }

            // Intrinsics.areEqual matches two nulls but fails when only one side is null.
            if (!Intrinsics.areEqual(this.operationId, ((DeleteCardResponse) other).operationId)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        // With result 1 and a null id the hash is 1*31+0 = 31.
        return Integer.hashCode(this.result) * 31 + (this.operationId == null ? 0 : this.operationId.hashCode());
    }

    @Override
    public String toString() {
        return "DeleteCardResponse(result=" + this.result + ", operation_id=" + this.operationId + ")";
    }
}
