/*
 * Turns Bluetooth state changes into LockAvailabilityMonitor updates: each state sets the
 * monitor's Bluetooth flag, then pushes the recomputed availability to one subscriber's emitter.
 * invoke casts its argument to BluetoothState and returns Unit to satisfy Function1.
 */
package app.ble;

import app.connectivity.BluetoothState;

import kotlin.Unit;

import io.reactivex.ObservableEmitter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class BluetoothStateAction extends Lambda implements Function1 {
    public final ObservableEmitter<Boolean> emitter;

    @Override
    public Object invoke(Object p1) {
        onBluetoothStateChanged((BluetoothState) p1);
        return Unit.INSTANCE;
    }

    public final LockAvailabilityMonitor monitor;
    public BluetoothStateAction(LockAvailabilityMonitor monitor, ObservableEmitter<Boolean> emitter) {
        super(1);
        this.monitor = monitor;
        this.emitter = emitter;
    }

    public final void onBluetoothStateChanged(BluetoothState state) {
        // Only BluetoothState.ON counts as enabled; every other state sets the flag false.
        LockAvailabilityMonitor.setBluetoothEnabled(this.monitor, state == BluetoothState.ON);
        LockAvailabilityMonitor.emitAvailability(this.monitor, this.emitter);
    }

}
