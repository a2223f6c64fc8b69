/*
 * Carries message type 90 with an optional result and an optional operation id. toParams writes
 * the type under key 0 and then each non-null field under keys 11 and 100, and encode passes the
 * instance to the shared Message encoder. equals and hashCode treat null as a value of its own for
 * each field.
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

public final class SetWifiConfigResponse implements Message, HasOperationId
{
    /**
     * Type tag written under key 0.
     */
    public final int messageType = 90;

    /**
     * Boxed and nullable; a null result is left out of params and hashes as 0.
     */
    public final Integer result;
    public final Integer operationId;

    public SetWifiConfigResponse(Integer result, Integer operationId)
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
        // With both fields null the map is only {0=90}.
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
        // Result 1 and id 2 give {0=90, 11=1, 100=2}, in insertion order.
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
        } else if (!(other instanceof SetWifiConfigResponse)) {
            return false;
        } else {
            // Both fields are boxed, so both use null-safe comparison.
            if (!Intrinsics.areEqual(this.result, ((SetWifiConfigResponse)other).result)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.operationId, ((SetWifiConfigResponse)other).operationId)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = this.result == null ? 0 : this.result.hashCode();
        // Result 1 and id 2 hash to 31*1+2 = 33; with both null the hash is 0.
        return 31 * result + (this.operationId == null ? 0 : this.operationId.hashCode());
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return "SetWifiConfigResponse(result=" + this.result + ", operation_id=" + this.operationId + ")";
    }
}
