/*
 * Turns location on and off values into LockAvailabilityMonitor updates: each value sets the
 * monitor's location flag, then pushes the recomputed availability to one subscriber's emitter.
 * invoke casts its argument to Boolean and returns Unit to satisfy Function1.
 */
package app.ble;

import kotlin.Unit;

import io.reactivex.ObservableEmitter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LocationStateAction extends Lambda implements Function1 {
    public final ObservableEmitter<Boolean> emitter;

    @Override
    public Object invoke(Object p1) {
        onLocationStateChanged((Boolean) p1);
        return Unit.INSTANCE;
    }

    public final LockAvailabilityMonitor monitor;
    public LocationStateAction(LockAvailabilityMonitor monitor, ObservableEmitter<Boolean> emitter) {
        super(1);
        this.monitor = monitor;
        this.emitter = emitter;
    }

    public final void onLocationStateChanged(Boolean enabled) {
        // A null value fails here with a named check, before it would be unboxed when the flag is
        // set.
        Intrinsics.checkNotNullExpressionValue(enabled, "it");
        LockAvailabilityMonitor.setLocationEnabled(this.monitor, enabled);
        LockAvailabilityMonitor.emitAvailability(this.monitor, this.emitter);
    }

}
