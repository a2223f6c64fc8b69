package app.lock.command

import co.bratezo.ble.lock.IglooLock

internal object ScanNextLogger : (IglooLock) -> Unit {

    override fun invoke(lock: IglooLock) = logLockName(lock)

    /**
     * lock.name is read each call even though the message is unused.
     */
    fun logLockName(lock: IglooLock) {
        // Only builds the message; nothing is logged.
        "Next: scan() = ${lock.name}"
    }
}
