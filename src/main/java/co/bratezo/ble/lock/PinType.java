package co.bratezo.ble.lock;

/**
 * Codes run from 1 to 7 with no gaps and no zero; there is no lookup from code back to constant.
 */
public enum PinType {
    /**
     * OneTime PassCode
     */
    ONETIME(0x1),

    /**
     * Permanent PassCode
     */
    PERMANENT(0x2),

    /**
     * Weekly recurring PassCode
     */
    WEEKLY(0x3),

    /**
     * Duration PassCode
     */
    DURATION(0x4),

    /**
     * Monthly recurring PassCode
     */
    MONTHLY(0x5),

    /**
     * Weekday recurring PassCode
     */
    WEEKDAY(0x6),

    /**
     * Weekend recurring PassCode
     */
    WEEKEND(0x7)
    ;

    private final int intValue;

    private PinType(int intValue) {
        this.intValue = intValue;
    }

    public final int getIntValue$ble_sdk_release() {
        return this.intValue;
    }

    public final int getIntValue() {
        return this.intValue;
    }
}
