/*
 * Carries message type 302 with an optional result and an optional operation id. toParams writes
 * the type under key 0 and each non-null field under keys 11 and 100. encode passes the instance
 * to the shared Message encoder. The class overrides neither equals nor hashCode, so instances
 * compare by identity.
 */
package lock.protocol.message;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import protocol.HasOperationId;
import protocol.Message;
import kotlin.jvm.internal.SpreadBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class OperationResponse implements Message, HasOperationId
{
    public final int messageType = 302;

    /**
     * Boxed, so a null result leaves key 11 out of params entirely.
     */
    public final Integer result;
    public final Integer operationId;

    public OperationResponse(Integer result, Integer operationId)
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
        // With both fields null the map is just {0=302}; with result 0 and id 3 it is {0=302,
        // 11=0, 100=3}.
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
}
