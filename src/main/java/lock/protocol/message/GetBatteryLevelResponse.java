/*
 * Carries message type 30 with a required result code and four optional values: battery level,
 * external power state, an installed flag and an operation id. toParams writes the type and result
 * first, then only the non-null optional values under keys 100, 12, 13 and 14. encode hands the
 * instance to the shared Message encoder. equals and hashCode cover all five fields in declaration
 * order.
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

public final class GetBatteryLevelResponse implements Message, HasOperationId
{
    public final int messageType = 30;

    public final int result;
    /**
     * Nullable like the next three fields; null means the key is omitted from params rather than
     * written as a null value.
     */
    public final Integer batteryLevel;
    public final Integer externalPowerState;
    /**
     * Boxed so that absence (null) differs from false; when present it goes under key 14 as a
     * Boolean, not as an integer.
     */
    public final Boolean batteryInstalled;
    public final Integer operationId;

    public GetBatteryLevelResponse(int result, Integer batteryLevel, Integer externalPowerState, Boolean batteryInstalled, Integer operationId)
    {
        this.result = result;
        this.batteryLevel = batteryLevel;
        this.externalPowerState = externalPowerState;
        this.batteryInstalled = batteryInstalled;
        this.operationId = operationId;
    }

    public final int getResult()
    {
        return this.result;
    }

    public final Integer getBatteryLevel()
    {
        return this.batteryLevel;
    }

    public final Integer getExternalPowerState()
    {
        return this.externalPowerState;
    }

    public final Boolean getBatteryInstalled()
    {
        return this.batteryInstalled;
    }

    @Override
    public Map<Integer, Object> toParams()
    {
        List<Pair> fields = new ArrayList<>();
        // One local is reused for each optional pair; every branch overwrites it before adding.
        Pair field;
        // The operation id is collected before the battery fields, so in the ordered map key 100
        // appears ahead of keys 12, 13 and 14.
        if (this.getOperationId() != null) {
            field = new Pair(100, this.getOperationId());
            fields.add(field);
        }

        if (this.batteryLevel != null) {
            field = new Pair(12, this.batteryLevel);
            fields.add(field);
        }

        if (this.externalPowerState != null) {
            field = new Pair(13, this.externalPowerState);
            fields.add(field);
        }

        if (this.batteryInstalled != null) {
            field = new Pair(14, this.batteryInstalled);
            fields.add(field);
        }

        // message type and result go first, followed by the optional fields
        SpreadBuilder spread = new SpreadBuilder(3);
        spread.add(TuplesKt.to(0, this.getMessageType()));
        spread.add(new Pair(11, this.result));
        spread.addSpread(fields.toArray(new Pair[0]));
        // Example: result 0, level 80, other battery fields null and id 9 give {0=30, 11=0, 100=9,
        // 12=80}.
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
        } else if (!(other instanceof GetBatteryLevelResponse)) {
            return false;
        } else {
            if (this.result != ((GetBatteryLevelResponse)other).result) {
                return false;
            }

            // Each boxed field gets a null-safe comparison, and the first mismatch returns false.
            if (!Intrinsics.areEqual(this.batteryLevel, ((GetBatteryLevelResponse)other).batteryLevel)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.externalPowerState, ((GetBatteryLevelResponse)other).externalPowerState)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.batteryInstalled, ((GetBatteryLevelResponse)other).batteryInstalled)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.operationId, ((GetBatteryLevelResponse)other).operationId)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.result);
        int batteryLevel = this.batteryLevel == null ? 0 : this.batteryLevel.hashCode();
        int externalPowerState = this.externalPowerState == null ? 0 : this.externalPowerState.hashCode();
        int batteryInstalled = this.batteryInstalled == null ? 0 : this.batteryInstalled.hashCode();
        // Folded left to right with 31: result 1, level 2, power 0 and the last two null give
        // ((1*31+2)*31+0)*31*31 = 983103.
        return ((((result * 31 + batteryLevel) * 31 + externalPowerState) * 31 + batteryInstalled) * 31 + (this.operationId == null ? 0 : this.operationId.hashCode()));
    }

    @Override
    public String toString() {
        // Absent optional values print as "null", and the labels use snake case.
        return "GetBatteryLevelResponse(result=" + this.result + ", battery_level=" + this.batteryLevel + ", external_power_state=" + this.externalPowerState + ", battery_installed=" + this.batteryInstalled + ", operation_id=" + this.operationId + ")";
    }
}
