/*
 * Names the steps of a transfer (START, CONTINUE, CANCEL and END, plus codes 4 through 9, which
 * have constants of their own) and converts between step and integer code through a map built once
 * at class load.
 */
package app.lock.status;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public enum TransferStep {
    START(0),
    CONTINUE(1),
    CANCEL(2),
    END(3),
    VALUE4(4),
    VALUE5(5),
    VALUE6(6),
    VALUE7(7),
    VALUE8(8),
    VALUE9(9);

    private static final Map<Integer, TransferStep> valueMap;

    static {
        TransferStep transferSteps[] = values();
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(transferSteps.length), 16);
        // A capacity of at least 16 holds the ten entries without resizing.
        valueMap = new LinkedHashMap(capacity);
        for (TransferStep transferStep : transferSteps) {

            // Codes run from 0 to 9 with no gaps or repeats, so each code in that range finds
            // exactly one step.
            valueMap.put(transferStep.getIntValue(), transferStep);
        }
    }


    private final int intValue;

    private TransferStep(int intValue) {
        this.intValue = intValue;
    }

    public final int getIntValue() {
        return this.intValue;
    }

    public static final Map<Integer, TransferStep> getValueMap() {
        return valueMap;
    }

    public static final TransferStep.TransferStepCompanion Companion = new TransferStep.TransferStepCompanion(null);

    public static final class TransferStepCompanion {
        public TransferStepCompanion() {
        }

        public TransferStepCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
