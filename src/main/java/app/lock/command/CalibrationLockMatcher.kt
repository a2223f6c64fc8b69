/*
 * Returns true only for a pair whose first value equals this lock's name and whose second value is
 * 0; for example, (name, 1) fails.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock

class CalibrationLockMatcher(
    private val lock: IglooLock,
) : (Pair<String, Int>) -> Boolean {
    override operator fun invoke(it: Pair<String, Int>): Boolean {
        return it.first == lock.name && it.second == 0
    }
}
