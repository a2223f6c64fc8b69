package app.lock.command

import co.bratezo.ble.lock.IglooLock

/**
 * Applies the same test as CalibrationLockMatcher: true only when the pair names this lock and its
 * second value is 0.
 */
class LockNameMatcher(
    private val lock: IglooLock,
) : (Pair<String, Int>) -> Boolean {
    override operator fun invoke(it: Pair<String, Int>): Boolean {
        return it.first == lock.name && it.second == 0
    }
}
