/*
 * Turns one availability flag into a scan stream. A false flag yields an immediate
 * BluetoothException error. A true flag yields an Observable that starts the lock scanner on
 * subscribe and stops it when disposed. ScanObservable uses it as the switchMap function, so a new
 * flag disposes the current inner stream, which calls stopScan with the same callback object that
 * started the scan.
 */
package app.ble;

import logging.Logger;

import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;

import co.bratezo.ble.lock.IglooLock;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import kotlin.jvm.functions.Function1;

public final class StartScanFunction
        extends kotlin.jvm.internal.Lambda<ObservableSource<? extends IglooLock>>
        implements Function1<Boolean, ObservableSource<? extends IglooLock>> {

    public final ScanObservable scanObservable;
    public final Context context;
    public final ScanSettings scanSettings;
    public final Handler handler;

    public StartScanFunction(
            final ScanObservable scanObservable,
            final Context context,
            final ScanSettings scanSettings,
            final Handler handler) {
        // super(1) gives the Kotlin Lambda base an arity of one, matching the single parameter of
        // Function1.
        super(1);

        this.scanObservable = scanObservable;
        this.context = context;
        this.scanSettings = scanSettings;
        this.handler = handler;
    }

    @Override
    public ObservableSource<? extends IglooLock> invoke(final Boolean isAvailable) {
        if (!isAvailable) {
            return Observable.error(new co.bratezo.ble.error.Exception.BluetoothException("Invalid Bluetooth or Location Services state."));
        }

        return Observable.create(
                emitter -> {
                    Logger.INSTANCE.log("START: Start BLE Scanning.");

                    final ScanCallbackEmitter lockScanCallback = new ScanCallbackEmitter(emitter);

                    // The cancellable is registered before startScan, so disposing the stream at
                    // any point after that still stops the scan using the same callback instance.
                    emitter.setCancellable(() -> stopScan(scanObservable, lockScanCallback));

                    try {
                        scanObservable
                                .getLockScanner()
                                .startScan(context, scanSettings, lockScanCallback, handler);
                    } catch (final Exception exception) {
                        // A failing startScan becomes a stream error, and through switchMap this
                        // errors the whole lock stream.
                        emitter.onError(exception);
                    }
                    Logger.INSTANCE.log("FINISHED: Start BLE Scanning.");
                });
    }

    private static void stopScan(
            final ScanObservable scanObservable,
            final ScanCallbackEmitter lockScanCallback) {
        final Logger logger = Logger.INSTANCE;
        logger.log("START: Stop BLE Scanning");
        // stopScan receives the exact ScanCallbackEmitter instance that was passed to startScan
        // for this subscription.
        scanObservable.getLockScanner().stopScan(lockScanCallback);
        logger.log("FINISHED: Stop BLE Scanning.");
    }
}
