/*
 * Builds a cold stream of found locks that restarts scanning whenever the availability reported by
 * LockAvailabilityMonitor changes. Each new availability value is passed to StartScanFunction
 * through switchMap, which disposes the previous inner scan stream before subscribing to the new
 * one. The monitor is closed when the stream ends.
 */
package app.ble;

import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;

import co.bratezo.ble.lock.IglooLock;

import io.reactivex.Observable;

public final class ScanObservable {

    public final BleLockScanner lockScanner;

    public ScanObservable(BleLockScanner lockScanner) {
        this.lockScanner = lockScanner;
    }

    BleLockScanner getLockScanner() {
        return lockScanner;
    }

    public Observable<IglooLock> scanLocks(
            final Context context, final ScanSettings scanSettings, final Handler handler) {
        // defer creates a new monitor for each subscriber, so separate subscriptions neither share
        // a monitor nor close each other's.
        return Observable.defer(() -> {

            final LockAvailabilityMonitor servicesMonitor = new LockAvailabilityMonitor(context);

            // distinctUntilChanged keeps repeated equal values from tearing down and restarting a
            // scan that is already running.
            final Observable<Boolean> servicesMonitorObservable =
                    servicesMonitor.observeAvailability().distinctUntilChanged();

            final StartScanFunction startScanFunction =
                    new StartScanFunction(
                            this, context, scanSettings, handler);

            return servicesMonitorObservable
                    .switchMap(startScanFunction::invoke)
                    .doFinally(servicesMonitor::close);
        });
    }
}
