/*
 * Carries a lock's power readings as an immutable value: battery level, external power state and
 * whether a battery is installed. Any of the three may be null.
 */
package app.lock.status;

import kotlin.jvm.internal.Intrinsics;

/**
 * Represents the power state of the lock.
 */
public final class PowerState {
    public final Integer batteryLevel;
    public final Integer externalPowerState;
    public final Boolean batteryInstalled;

    public final Integer getBatteryLevel() {
        return this.batteryLevel;
    }

    public PowerState(Integer batteryLevel, Integer externalPowerState, Boolean batteryInstalled) {
        this.batteryLevel = batteryLevel;
        this.externalPowerState = externalPowerState;
        this.batteryInstalled = batteryInstalled;
    }

    @Override
    public String toString() {
        return "PowerState(batteryLevel=" + this.batteryLevel + ", externalPowerState=" + this.externalPowerState + ", batteryInstalled=" + this.batteryInstalled + ")";
    }

    @Override
    public int hashCode() {
        // Folds the three fields with multiplier 31, counting a null field as 0. For example,
        // batteryLevel 50, externalPowerState null and batteryInstalled true give
        // (50*31+0)*31+1231 = 49281, since Boolean.TRUE hashes to 1231.
        Integer result = this.batteryLevel == null ? 0 : this.batteryLevel.hashCode();
        result = result * 31 + (this.externalPowerState == null ? 0 : this.externalPowerState.hashCode());
        result = result * 31 + (this.batteryInstalled == null ? 0 : this.batteryInstalled.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof PowerState)) {
            return false;
        } else {
            PowerState other = (PowerState) o;
            // Intrinsics.areEqual treats two nulls as equal and a null against a value as unequal,
            // which matches the 0 that hashCode uses for null.
            if (!Intrinsics.areEqual(this.batteryLevel, other.batteryLevel)) {
                return false;
            } else if (!Intrinsics.areEqual(this.externalPowerState, other.externalPowerState)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.batteryInstalled, other.batteryInstalled);
            }
        }
    }
}
