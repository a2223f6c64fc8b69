/*
 * Bridges lock scanner callbacks into an RxJava emitter: each found lock becomes an onNext and
 * each scanner error ends the stream with onError.
 */
package app.ble;

import co.bratezo.ble.lock.IglooLock;

import io.reactivex.ObservableEmitter;

public final class ScanCallbackEmitter implements BleScanListener {

    public final ObservableEmitter<IglooLock> emitter;

    public ScanCallbackEmitter(final ObservableEmitter<IglooLock> emitter) {
        // serialize() lets callbacks that arrive on different threads emit without overlapping one
        // another.
        this.emitter = emitter.serialize();
    }

    @Override
    public void onError(final co.bratezo.ble.error.Exception error) {
        emitter.onError(error);
    }

    @Override
    public void onLockFound(final IglooLock lock) {
        if (!emitter.isDisposed()) {
            emitter.onNext(lock);
        }
    }
}
