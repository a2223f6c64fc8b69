/*
 * Carries a result code and an optional operation id under message type 134. toParams turns them
 * into an ordered map keyed by integers (0 for the type, 11 for the result, 100 for the operation
 * id). encode passes the instance to the shared Message encoder, and equals, hashCode and toString
 * cover both fields.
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

public final class ConfigPeriphLockResponse implements Message, HasOperationId
{
    /**
     * Fixed type tag that toParams writes under key 0; it is the same for every instance.
     */
    public final int messageType = 134;

    public final int result;

    /**
     * Nullable; when null, key 100 is left out of the params map, and equals treats two null ids
     * as equal.
     */
    public final Integer operationId;

    public ConfigPeriphLockResponse(int result, Integer operationId)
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
        // The result is always present, so it is collected unconditionally, while the operation id
        // joins only when non-null, leaving one or two entries here.
        List<Pair> fields = new ArrayList<>();
        fields.add(new Pair(11, this.result));
        if (this.getOperationId() != null) {
            fields.add(new Pair(100, this.getOperationId()));
        }
        // message type goes first, followed by the collected fields
        SpreadBuilder spread = new SpreadBuilder(2);
        spread.add(TuplesKt.to(0, this.getMessageType()));
        spread.addSpread(fields.toArray(new Pair[0]));
        // Kotlin's mapOf keeps insertion order, so key 0 comes first, then 11, then 100 if
        // present; e.g. result 0 and id 5 give {0=134, 11=0, 100=5}.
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
        } else if (!(other instanceof ConfigPeriphLockResponse)) {
            return false;
        } else {
            // The primitive result compares with !=, while the boxed id below needs a null-aware
            // check.
            if (this.result != ((ConfigPeriphLockResponse)other).result) {
                return false;
            }

            if (!Intrinsics.areEqual(this.operationId, ((ConfigPeriphLockResponse)other).operationId)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31 and maps a null id to 0: result 2 and id 7 give
        // 2*31+7 = 69.
        return Integer.hashCode(this.result) * 31 + (this.operationId == null ? 0 : this.operationId.hashCode());
    }

    @Override
    public String toString() {
        return "ConfigPeriphLockResponse(result=" + this.result + ", operation_id=" + this.operationId + ")";
    }
}
