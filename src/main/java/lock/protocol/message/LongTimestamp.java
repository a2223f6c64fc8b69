/*
 * Turns an untyped timestamp input into a nullable Long when the object is built: null stays null,
 * an Integer is widened to long, a Long is kept, and any other type makes the constructor throw
 * IllegalArgumentException naming its class and value. getTimestamp returns the stored result.
 * equals, hashCode and toString work on the raw input, not on the converted timestamp.
 */
package lock.protocol.message;

import kotlin.jvm.internal.Intrinsics;

public final class LongTimestamp {
    /**
     * Kept as given; equality depends on it, so an Integer 5 and a Long 5 are unequal even though
     * both give timestamp 5.
     */
    public final Object input;
    public final Long timestamp;

    public LongTimestamp(Object input) {
        this.input = input;
        Object value;
        if (this.input == null) {
            value = null;
        } else if (this.input instanceof Integer) {
            Integer intInput = (Integer) this.input;
            // Widening keeps the value exactly, e.g. Integer -1 becomes -1L.
            Long widened = intInput == null ? null : (long) intInput.intValue();
            value = widened;
        } else {
            boolean isLong = this.input instanceof Long;
            if (isLong) {
                value = (Long) this.input;
            } else {
                String prefix = "Illegal timestamp type: ";
                Class inputClass;
                if (this.input != null) {
                    inputClass = this.input.getClass();
                } else {
                    inputClass = null;
                }

                // E.g. a String input "12" fails here with a message naming the String class and
                // the value 12.
                throw new IllegalArgumentException(prefix + inputClass + ", value: " + this.input);
            }
        }

        this.timestamp = (Long) value;
    }

    public final Long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String toString() {
        return "LongTimestamp(input=" + this.input + ")";
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Starting from 0 means the hash is just the input's own hash, or 0 for null.
        result = result * 31 + (this.input == null ? 0 : this.input.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LongTimestamp)) {
            return false;
        } else {
            LongTimestamp that = (LongTimestamp) other;
            if (!Intrinsics.areEqual(this.input, that.input)) {
                return false;
            } else {
                return true;
            }
        }
    }
}
