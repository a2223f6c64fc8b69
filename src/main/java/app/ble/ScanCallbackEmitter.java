package app.ble;

import co.bratezo.ble.lock.IglooLock;

import xg.p_2;

public final class ScanCallbackEmitter implements BleScanListener {

    public final p_2<IglooLock> emitter;

    public ScanCallbackEmitter(final p_2<IglooLock> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onError(final co.bratezo.ble.error.Exception error) {
        emitter.c(error);
    }

    @Override
    public void onLockFound(final IglooLock lock) {
        // Locks found after the emitter reports disposed are dropped. Errors are passed on without
        // this check.
        if (!emitter.isDisposed()) {
            emitter.e(lock);
        }
    }
}
