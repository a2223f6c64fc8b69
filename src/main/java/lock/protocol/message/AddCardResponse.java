/*
 * Holds a reply to command 66 made of a result code, an optional count and an optional operation
 * id, and turns it into a map keyed by small integers for the shared message encoder. toParams
 * builds the map in a fixed order: key 0 for the command id, key 11 for the result, then key 12
 * and key 100 only when those values are non-null. encode passes the object itself to
 * Message.MessageEncoder. Equality and hashing use result, count and operation id but not the
 * constant command id, so two replies with the same three values match.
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

public final class AddCardResponse implements Message, HasOperationId {
    /**
     * Constant written under key 0; it takes no part in equals or hashCode.
     */
    public final int commandId = 66;
    public final int result;
    /**
     * Nullable; when null, key 12 is left out of the map rather than written with a null value.
     */
    public final Integer countEntriesAvailable;
    public final Integer operationId;

    public AddCardResponse(int result, Integer countEntriesAvailable, Integer operationId) {
        this.result = result;
        this.countEntriesAvailable = countEntriesAvailable;
        this.operationId = operationId;
    }

    @Override
    public Map<Integer, Object> toParams() {
        ArrayList params = new ArrayList();

        if (this.countEntriesAvailable != null) {
            params.add(new Pair(12, this.countEntriesAvailable));
        }

        if (this.getOperationId() != null) {
            params.add(new Pair(100, this.getOperationId()));
        }

        // Optional pairs are gathered first so the builder can append them after the two fixed
        // entries; with both optionals null this array is empty and the map holds only keys 0 and
        // 11.
        Object[] extra = params.toArray(new Pair[0]);
        SpreadBuilder builder = new SpreadBuilder(3);
        builder.add(TuplesKt.to(0, this.getCommandId()));
        builder.add(new Pair<>(11, this.result));
        builder.addSpread(extra);
        // mapOf keeps insertion order, so a fully populated reply comes out as keys 0, 11, 12,
        // 100; e.g. result 0, count 5, operation id 7 gives {0=66, 11=0, 12=5, 100=7}.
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

    public final Integer getCountEntriesAvailable() {
        return this.countEntriesAvailable;
    }

    public final int getResult() {
        return this.result;
    }

    @Override
    public String toString() {
        return "AddCardResponse(result=" + this.result + ", count_entries_available=" + this.countEntriesAvailable + ", operation_id=" + this.operationId + ")";
    }

    @Override
    public int hashCode() {
        int hash = Integer.hashCode(this.result) * 31;
        // Each field is folded in with a multiply by 31, and null counts as 0; result 1, count 2,
        // operation id null gives (31 + 2) * 31 + 0 = 1023.
        hash = (hash + (this.countEntriesAvailable == null ? 0 : this.countEntriesAvailable.hashCode())) * 31;
        return hash + (this.operationId != null ? this.operationId.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AddCardResponse)) {
            return false;
        } else {
            AddCardResponse that = (AddCardResponse) other;
            if (this.result != that.result) {
                return false;
            } else if (!Intrinsics.areEqual(this.countEntriesAvailable, that.countEntriesAvailable)) {
                return false;
            } else if (!Intrinsics.areEqual(this.operationId, that.operationId)) {
                return false;
            } else {
                return true;
            }
        }
    }
}
