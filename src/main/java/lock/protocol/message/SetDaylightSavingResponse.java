/*
 * Carries an int result code and an optional operation id under message type 64. toParams emits an
 * ordered map with the type, the result and, when present, the id under keys 0, 11 and 100. encode
 * passes the instance to the shared Message encoder, and equals, hashCode and toString cover both
 * fields.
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

public final class SetDaylightSavingResponse implements Message, HasOperationId {
    /**
     * Type tag written under key 0.
     */
    public final int messageType = 64;

    public final int result;
    public final Integer operationId;

    public SetDaylightSavingResponse(int result, Integer operationId) {
        this.result = result;
        this.operationId = operationId;
    }

    public final int getResult() {
        return this.result;
    }

    @Override
    public Map<Integer, Object> toParams() {
        // Only the optional id is gathered here; the always-present result is added directly to
        // the spread builder.
        List<Pair> fields = new ArrayList<>();
        if (this.getOperationId() != null) {
            fields.add(new Pair(100, this.getOperationId()));
        }

        // message type and result go first, followed by the optional fields
        SpreadBuilder spread = new SpreadBuilder(3);
        spread.add(TuplesKt.to(0, this.getMessageType()));
        spread.add(new Pair(11, this.result));
        spread.addSpread(fields.toArray(new Pair[0]));
        // A null id gives {0=64, 11=result}; id 6 appends 100=6 as the last entry.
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
        } else if (!(other instanceof SetDaylightSavingResponse)) {
            return false;
        } else {
            // The primitive result compares by value, and the boxed id below uses a null-safe
            // check.
            if (this.result != ((SetDaylightSavingResponse) other).result) {
                return false;
            }

            if (!Intrinsics.areEqual(this.operationId, ((SetDaylightSavingResponse) other).operationId)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        // Result 0 with a null id hashes to 0, and result 2 with id 3 to 2*31+3 = 65.
        return Integer.hashCode(this.result) * 31 + (this.operationId == null ? 0 : this.operationId.hashCode());
    }

    @Override
    public String toString() {
        // Absent ids print as "null".
        return "SetDaylightSavingResponse(result=" + this.result + ", operation_id=" + this.operationId + ")";
    }
}
