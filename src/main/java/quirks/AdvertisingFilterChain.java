/*
 * Runs scanned advertising details through a fixed list of filters and returns the details,
 * possibly adjusted. Only interval-limiter filters act, and only when they report the device as
 * supported.
 */
package quirks;

import android.bluetooth.le.ScanSettings;

import java.util.List;

import app.connectivity.AdvertisingParser;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AdvertisingFilterChain {
    /**
     * Holds one limiter created with the chain, so its per-device timing history lasts as long as
     * this chain instance.
     */
    @NotNull
    public final List<FlagAware<?, ?>> filters = CollectionsKt.listOf(new AdvertisingIntervalLimiter());

    @NotNull
    public final AdvertisingParser filter(@NotNull AdvertisingParser advertisingDetails, @NotNull String bluetoothDeviceName, @NotNull ScanSettings scanSettings) {
        Intrinsics.checkNotNullParameter(advertisingDetails, "advertisingDetails");
        Intrinsics.checkNotNullParameter(bluetoothDeviceName, "bluetoothDeviceName");
        Intrinsics.checkNotNullParameter(scanSettings, "scanSettings");

        AdvertisingParser result = advertisingDetails;
        for (FlagAware<?, ?> filter : this.filters) {
            if (filter instanceof AdvertisingIntervalLimiter) {
                // Each limiter gets the original details rather than the running result, so when
                // several apply, the last supported one decides.
                AdvertisingIntervalLimiter.ScanRequestArgs args = new AdvertisingIntervalLimiter.ScanRequestArgs(advertisingDetails, bluetoothDeviceName, scanSettings);
                AdvertisingIntervalLimiter limiter = (AdvertisingIntervalLimiter) filter;
                if (limiter.isSupported(args)) {
                    result = limiter.limit(args).getAdvertisingDetails();
                }
            }
        }

        return result;
    }
}
