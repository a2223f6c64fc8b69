/*
 * Holds one daylight-saving rule as an immutable value: a year, start and end times, and an
 * offset. toRecord turns the rule into a CommandEntry for the lock protocol.
 */
package app.lock.status;

import lock.protocol.message.CommandEntry;

/**
 * Represents the setup of a DST (daylight saving) entry.
 */
public final class DaylightSavings {
    public final int year;
    public final int startTimeInSeconds;
    public final int endTimeInSeconds;
    public final int offset;

    public DaylightSavings(int year, int startTimeInSeconds, int endTimeInSeconds, int offset) {
        this.year = year;
        this.startTimeInSeconds = startTimeInSeconds;
        this.endTimeInSeconds = endTimeInSeconds;
        this.offset = offset;
    }

    /**
     * Passes the four fields to CommandEntry in declaration order: year, start, end, offset.
     */
    public final CommandEntry toRecord() {
        return new CommandEntry(this.year, this.startTimeInSeconds, this.endTimeInSeconds, this.offset);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DaylightSavings)) {
            return false;
        }
        DaylightSavings other = (DaylightSavings) obj;
        if (this.year != other.year) {
            return false;
        }
        if (this.startTimeInSeconds != other.startTimeInSeconds) {
            return false;
        }
        if (this.endTimeInSeconds != other.endTimeInSeconds) {
            return false;
        }
        return this.offset == other.offset;
    }

    @Override
    public int hashCode() {
        // Folds the same four fields that equals compares, using multiplier 31, so equal rules
        // hash equally; Integer.hashCode returns the value itself. For year 1, start 2, end 3 and
        // offset 4 this gives ((1*31+2)*31+3)*31+4 = 31810.
        return (((((Integer.hashCode(this.year) * 31) + Integer.hashCode(this.startTimeInSeconds)) * 31) + Integer.hashCode(this.endTimeInSeconds)) * 31) + Integer.hashCode(this.offset);
    }

    public String toString() {
        return "DaylightSavings(year=" + this.year + ", startTimeInSeconds=" + this.startTimeInSeconds + ", endTimeInSeconds=" + this.endTimeInSeconds + ", offset=" + this.offset + ")";
    }
}
