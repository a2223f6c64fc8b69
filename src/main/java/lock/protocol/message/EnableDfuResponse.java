/*
 * Carries an int result code and an optional operation id under message type 62. toParams writes
 * the type, then the result, then the id if present, as an ordered map keyed by 0, 11 and 100.
 * encode hands the instance to the shared Message encoder, and equals, hashCode and toString cover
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

public final class EnableDfuResponse implements Message, HasOperationId
{
    /**
     * Type tag emitted under key 0.
     */
    public final int messageType = 62;

    public final int result;
    public final Integer operationId;

    public EnableDfuResponse(int result, Integer operationId)
    {
        this.result = result;
        this.operationId = operationId;
    }

    public final int getResult()
    {
        return this.result;
    }

    @Override
    public Map<Integer, Object> toParams()
    {
        List<Pair> fields = new ArrayList<>();
        // A single local holds the optional pair before it is added to the list.
        Pair field;
        if (this.getOperationId() != null) {
            field = new Pair(100, this.getOperationId());
            fields.add(field);
        }

        // message type and result go first, followed by the optional fields
        SpreadBuilder spread = new SpreadBuilder(3);
        spread.add(TuplesKt.to(0, this.getMessageType()));
        // The result is a primitive and always written, placed directly after the type.
        spread.add(new Pair(11, this.result));
        spread.addSpread(fields.toArray(new Pair[0]));
        // A null id leaves the list empty, giving {0=62, 11=result}; id 2 adds 100=2 at the end.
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
        } else if (!(other instanceof EnableDfuResponse)) {
            return false;
        } else {
            // The primitive compares by value; the boxed id below goes through a null-safe check.
            if (this.result != ((EnableDfuResponse)other).result) {
                return false;
            }

            if (!Intrinsics.areEqual(this.operationId, ((EnableDfuResponse)other).operationId)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        // Result 5 with id 1 hashes to 5*31+1 = 156.
        return Integer.hashCode(this.result) * 31 + (this.operationId == null ? 0 : this.operationId.hashCode());
    }

    @Override
    public String toString() {
        // The id is printed as "null" when absent.
        return "EnableDfuResponse(result=" + this.result + ", operation_id=" + this.operationId + ")";
    }
}
