/*
 * Carries message type 92 with an optional result and an optional operation id. toParams writes
 * the type under key 0 and then each non-null field under keys 11 and 100, and encode passes the
 * instance to the shared Message encoder. equals and hashCode treat a null field as a value of its
 * own, matching only another null.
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

public final class SetNbConfigResponse implements Message, HasOperationId
{
    /**
     * Type tag written under key 0.
     */
    public final int messageType = 92;

    /**
     * Boxed, so it may be null; then key 11 is dropped from params and contributes 0 to the hash.
     */
    public final Integer result;
    public final Integer operationId;

    public SetNbConfigResponse(Integer result, Integer operationId)
    {
        this.result = result;
        this.operationId = operationId;
    }

    public final Integer getResult()
    {
        return this.result;
    }

    @Override
    public Map<Integer, Object> toParams()
    {
        // Both fields are optional, so with both null the map is just {0=92}.
        List<Pair> fields = new ArrayList<>();
        Pair field;
        if (this.result != null) {
            field = new Pair(11, this.result);
            fields.add(field);
        }

        if (this.getOperationId() != null) {
            field = new Pair(100, this.getOperationId());
            fields.add(field);
        }

        // message type goes first, followed by the collected fields
        SpreadBuilder spread = new SpreadBuilder(2);
        spread.add(TuplesKt.to(0, this.getMessageType()));
        spread.addSpread(fields.toArray(new Pair[0]));
        // Result 0 and id 7 give {0=92, 11=0, 100=7}; the entries follow insertion order.
        return MapsKt.mapOf((Pair[]) spread.toArray(new Pair[spread.size()]));
    }

    @Override
    public byte[] encode()
    {
        return Message.MessageEncoder.encode((Message)this);
    }

    @Override
    public Integer getOperationId()
    {
        return this.operationId;
    }

    public int getMessageType()
    {
        return this.messageType;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other) {
            return true;
        } else if (!(other instanceof SetNbConfigResponse)) {
            return false;
        } else {
            // Both fields are boxed, so both use null-safe comparison.
            if (!Intrinsics.areEqual(this.result, ((SetNbConfigResponse)other).result)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.operationId, ((SetNbConfigResponse)other).operationId)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = this.result == null ? 0 : this.result.hashCode();
        // Result 2 and id 5 give 31*2+5 = 67; with both null the hash is 0.
        return 31 * result + (this.operationId == null ? 0 : this.operationId.hashCode());
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return "SetNbConfigResponse(result=" + this.result + ", operation_id=" + this.operationId + ")";
    }
}
