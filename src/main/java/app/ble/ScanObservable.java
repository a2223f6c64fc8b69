package app.ble;

import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;

import co.bratezo.ble.lock.IglooLock;

import xg.o_2;

public final class ScanObservable {

    public final BleLockScanner lockScanner;

    public ScanObservable(BleLockScanner lockScanner) {
        this.lockScanner = lockScanner;
    }

    BleLockScanner getLockScanner() {
        return lockScanner;
    }

    public o_2<IglooLock> scanLocks(
            final Context context, final ScanSettings scanSettings, final Handler handler) {
        return o_2.q(() -> {

            // A new monitor and scan function are built inside this lambda on every run, and close
            // is bound to that run's own monitor rather than a shared one.
            final LockAvailabilityMonitor servicesMonitor = new LockAvailabilityMonitor(context);

            final o_2<Boolean> servicesMonitorObservable =
                    servicesMonitor.observeAvailability().r();

            final StartScanFunction startScanFunction =
                    new StartScanFunction(
                            this, context, scanSettings, handler);

            return servicesMonitorObservable
                    .n0(startScanFunction::invoke)
                    .v(servicesMonitor::close);
        });
    }
}
