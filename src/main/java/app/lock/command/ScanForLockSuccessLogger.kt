package app.lock.command

import co.bratezo.ble.lock.IglooLock

/**
 * Success callback for scanForLock(); only the lock's name goes into the message.
 */
internal object ScanForLockSuccessLogger : (IglooLock) -> Unit {
    override fun invoke(lock: IglooLock) {
        // The message is built but not logged.
        "Success: scanForLock() = ${lock.name}"
    }
}
