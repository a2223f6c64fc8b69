/*
 * Combines Bluetooth and location state into one Boolean availability stream. The constructor
 * seeds both flags from the two monitors. Each subscription to observeAvailability subscribes to
 * both sources, and their action objects update the shared flags and then emit the combined value
 * to that subscriber. Because the flags live on the monitor, every subscriber's updates write the
 * same two fields. close shuts down both monitors.
 */
package app.ble;

import io.reactivex.disposables.Disposable;

import android.content.Context;

import app.connectivity.BluetoothStateMonitor;
import app.connectivity.LocationStateMonitor;

import ble.support.ByteUtils;

import java.io.Closeable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Monitors the availability of BLE scanning.
 */
public final class LockAvailabilityMonitor implements Closeable {

    /**
     * Shared by all subscriptions and rewritten by whichever source callback fires last; read on
     * every emission.
     */
    public boolean bluetoothEnabled;
    public boolean locationEnabled;
    public final BluetoothStateMonitor bluetoothMonitor;
    public final LocationStateMonitor locationMonitor;

    public Observable<Boolean> availabilityObservable;

    public LockAvailabilityMonitor(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        bluetoothMonitor = new BluetoothStateMonitor(context);
        locationMonitor = new LocationStateMonitor(context);

        // establish initial state
        bluetoothEnabled = bluetoothMonitor.isEnabled();
        locationEnabled = locationMonitor.isEnabled();
    }
    /**
     * Each subscriber gets its own Bluetooth and location subscriptions. Values come only from the
     * two sources' callbacks, and distinctUntilChanged() filters out consecutive repeated values.
     */
    public final Observable<Boolean> observeAvailability() {
        Observable<Boolean> observable = Observable.<Boolean>create(emitter -> subscribeStates(LockAvailabilityMonitor.this, emitter))
                .distinctUntilChanged();

        Intrinsics.checkNotNullExpressionValue(observable, "create<Boolean> { emitte…}\n            .distinct()");
        return observable;
    }

    /**
     * Registers the cancellable before subscribing, so disposing the downstream subscription
     * disposes both upstream ones. The ObjectRef holders let that lambda see disposables that are
     * assigned only after it was created.
     */
    public static final void subscribeStates(LockAvailabilityMonitor monitor, final ObservableEmitter<Boolean> emitter) {
        Intrinsics.checkNotNullParameter(monitor, "this$0");
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        ObjectRef bleMonitorDisposable = new ObjectRef();
        ObjectRef locationServicesDisposable = new ObjectRef();
        emitter.setCancellable(
                () -> LockAvailabilityMonitor.disposeSubscriptions(bleMonitorDisposable, locationServicesDisposable));

        Observable ble = monitor.bluetoothMonitor.observeStates();
        Function1 bluetoothCallback = new BluetoothStateAction(monitor, emitter);
        // Bluetooth values go through BluetoothStateAction, which updates the flag and emits on
        // this subscriber's emitter.
        bleMonitorDisposable.element = ble.subscribe(value -> invokeBluetoothCallback(bluetoothCallback, value));

        Observable locationServices = monitor.locationMonitor.observe();
        Function1 locationCallback = new LocationStateAction(monitor, emitter);
        // Location values go through LocationStateAction in the same way.
        locationServicesDisposable.element = locationServices.subscribe(value -> invokeLocationCallback(locationCallback, value));
    }

    public static final void invokeBluetoothCallback(Function1 callback, Object value) {
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(value);
    }

    public static final void invokeLocationCallback(Function1 callback, Object value) {
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(value);
    }

    public static final void setBluetoothEnabled(LockAvailabilityMonitor monitor, boolean enabled) {
        monitor.bluetoothEnabled = enabled;
    }

    public static final void setLocationEnabled(LockAvailabilityMonitor monitor, boolean enabled) {
        monitor.locationEnabled = enabled;
    }

    public static final void emitAvailability(LockAvailabilityMonitor monitor, ObservableEmitter<Boolean> emitter) {
        emitCurrentState(monitor, emitter);
    }

    /**
     * When ByteUtils.isSOrLater() returns true, availability is the Bluetooth flag alone;
     * otherwise both flags must be true. For example, with Bluetooth on and location off the first
     * branch gives true and the second gives false.
     */
    public static final void emitCurrentState(LockAvailabilityMonitor monitor, ObservableEmitter<Boolean> emitter) {
        boolean availability;
        // Location state only matters when the helper says it is required
        if (ByteUtils.isSOrLater()) {
            availability = monitor.bluetoothEnabled;
        } else {
            availability = monitor.bluetoothEnabled && monitor.locationEnabled;
        }
        // Once the subscriber has disposed, a late source callback is dropped here instead of
        // being emitted.
        if (!emitter.isDisposed()) {
            emitter.onNext(availability);
        }
    }

    /**
     * Each holder can still be null if cancellation happens before its subscribe call has
     * returned, so each one is checked before it is disposed.
     */
    public static final void disposeSubscriptions(ObjectRef bleMonitorDisposable, ObjectRef locationServicesDisposable) {
        Intrinsics.checkNotNullParameter(bleMonitorDisposable, "$bleMonitorDisposable");
        Intrinsics.checkNotNullParameter(locationServicesDisposable, "$locationServicesDisposable");
        Disposable disposable = (Disposable)bleMonitorDisposable.element;
        if (disposable != null) {
            disposable.dispose();
        }

        disposable = (Disposable)locationServicesDisposable.element;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Closes both source monitors. Subscriptions already made keep their own disposables until
     * their subscribers dispose them.
     */
    @Override
    public void close() {
        this.bluetoothMonitor.close();
        this.locationMonitor.close();
        this.availabilityObservable = null;
    }
}
