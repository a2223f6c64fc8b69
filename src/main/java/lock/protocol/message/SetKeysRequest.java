/*
 * Builds an outgoing message of type 129 from optional data bytes, a timestamp, the required
 * encKey and signKey arrays, an optional slot and an optional operation id. The constructor
 * refuses null keys up front. toParams writes the fields under keys 11 to 15, then 100, after the
 * type under key 0, and encode passes the instance to the shared Message encoder.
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

public final class SetKeysRequest implements Message, HasOperationId {
    public final int messageType = 129;

    /**
     * Stored by reference, so later changes to the caller's array show up in params.
     */
    public final byte[] data;
    public final long timestamp;
    public final byte[] encKey;
    public final byte[] signKey;
    public final Integer slot;
    public final Integer operationId;

    public SetKeysRequest(byte[] data, long timestamp, byte[] encKey, byte[] signKey, Integer slot, Integer operationId) {
        // checkNotNullParameter throws when a key is null and names enc_key or sign_key, so no
        // instance exists without both.
        Intrinsics.checkNotNullParameter(encKey, "enc_key");
        Intrinsics.checkNotNullParameter(signKey, "sign_key");
        this.data = data;
        this.timestamp = timestamp;
        this.encKey = encKey;
        this.signKey = signKey;
        this.slot = slot;
        this.operationId = operationId;
    }

    @Override
    public Map<Integer, Object> toParams() {
        List<Pair> fields = new ArrayList<>();
        // Null data is skipped rather than written, so key 11 may be absent.
        if (this.data != null) {
            fields.add(new Pair(11, this.data));
        }

        // The primitive timestamp is autoboxed to Long and always written.
        fields.add(new Pair(12, this.timestamp));
        fields.add(new Pair(13, this.encKey));
        fields.add(new Pair(14, this.signKey));
        if (this.slot != null) {
            Pair slotField = new Pair(15, this.slot);
            fields.add(slotField);
        }

        // With data, slot and id all null, the map holds keys 0, 12, 13 and 14 only.
        if (this.getOperationId() != null) {
            fields.add(new Pair(100, this.getOperationId()));
        }

        // message type goes first, followed by the collected fields
        SpreadBuilder spread = new SpreadBuilder(2);
        spread.add(TuplesKt.to(0, this.getMessageType()));
        spread.addSpread(fields.toArray(new Pair[0]));
        return MapsKt.mapOf((Pair[]) spread.toArray(new Pair[spread.size()]));
    }

    @Override
    public byte[] encode() {
        return Message.MessageEncoder.encode((Message)this);
    }

    @Override
    public Integer getOperationId() {
        return this.operationId;
    }

    public int getMessageType() {
        return this.messageType;
    }
}
