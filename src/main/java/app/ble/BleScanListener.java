package app.ble;

import co.bratezo.ble.lock.IglooLock;

/**
 * onLockFound is called from a worker thread pool and may run concurrently for several results.
 */
public interface BleScanListener {

    /**
     * If an [IglooLock] was found. This callback can be called multiple times, depending on number of
     * BLE lock devices near you.
     */
    void onLockFound(IglooLock lock);

    /**
     * If an error was encountered scanning for [IglooLock]
     */
    void onError(co.bratezo.ble.error.Exception error);
}
