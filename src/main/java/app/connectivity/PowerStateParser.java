/*
 * Holds the three status flags read from byte 0 of a lock's manufacturer data, as an immutable
 * value compared on all three. parse builds it from raw bytes through AdvertisingParser.byteAt and
 * its bit masks, and AdvertisingParser.getPayload reads the flags back to rebuild the status byte,
 * writing a null log flag as clear.
 */
package app.connectivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * The status byte of a lock's advertisement: awake (active), paired, and activity logs waiting.
 * Byte layout as in {@link AdvertisingParser}.
 */
public final class PowerStateParser {
    public final boolean isActive;
    public final boolean isPaired;
    /**
     * Nullable, unlike the other two flags; parse always fills it, so null comes only through the
     * constructor or copy.
     */
    @Nullable
    public final Boolean hasActivityLogs;

    public PowerStateParser(boolean isActive, boolean isPaired, @Nullable Boolean hasActivityLogs) {
        this.isActive = isActive;
        this.isPaired = isPaired;
        this.hasActivityLogs = hasActivityLogs;
    }

    /**
     * A set mask bit keeps the existing value: bit 1 active, 2 paired, 4 activity logs.
     */
    public static PowerStateParser copy$default(PowerStateParser powerStateParser, boolean isActive, boolean isPaired, Boolean hasActivityLogs, int mask, Object obj) {
        // Example: mask 5 keeps isActive and hasActivityLogs from the source and takes isPaired
        // from the argument.
        if ((mask & 1) != 0) {
            isActive = powerStateParser.isActive;
        }
        if ((mask & 2) != 0) {
            isPaired = powerStateParser.isPaired;
        }
        if ((mask & 4) != 0) {
            hasActivityLogs = powerStateParser.hasActivityLogs;
        }
        return powerStateParser.copy(isActive, isPaired, hasActivityLogs);
    }

    @NotNull
    public final PowerStateParser copy(boolean isActive, boolean isPaired, @Nullable Boolean hasActivityLogs) {
        return new PowerStateParser(isActive, isPaired, hasActivityLogs);
    }

    public final boolean isActive() {
        return this.isActive;
    }

    public final boolean isPaired() {
        return this.isPaired;
    }

    @Nullable
    public final Boolean hasActivityLogs() {
        return this.hasActivityLogs;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PowerStateParser)) {
            return false;
        }
        PowerStateParser other = (PowerStateParser) obj;
        // areEqual compares the nullable flag without unboxing, so null equals only null and
        // differs from false.
        return isActive == other.isActive && isPaired == other.isPaired && Intrinsics.areEqual(hasActivityLogs, other.hasActivityLogs);
    }

    @Override
    public int hashCode() {
        // Example, with Boolean.hashCode giving 1231 for true and 1237 for false: active, not
        // paired, null logs gives (1231*31 + 1237)*31 + 0 = 1221338.
        int result = Boolean.hashCode(isActive);
        result = result * 31 + Boolean.hashCode(isPaired);
        return result * 31 + (hasActivityLogs == null ? 0 : hasActivityLogs.hashCode());
    }

    @NotNull
    public String toString() {
        return "PowerStateParser(isActive=" + isActive + ", isPaired=" + isPaired + ", hasActivityLogs=" + hasActivityLogs + ')';
    }

    @NotNull
    public static PowerStateParser parse(@NotNull byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Empty data reads as status 0, so every flag is false. Only bits 1 to 3 are kept, so a
        // payload rebuilt from this value has every other status bit clear.
        int status = AdvertisingParser.byteAt(data, AdvertisingParser.STATUS);
        // Arguments go active, paired, logs, not in bit order; status 0x06 gives active and paired
        // true, logs false.
        return new PowerStateParser(
                (status & AdvertisingParser.ACTIVE_BIT) != 0,
                (status & AdvertisingParser.PAIRED_BIT) != 0,
                (status & AdvertisingParser.LOGS_BIT) != 0);
    }
}
