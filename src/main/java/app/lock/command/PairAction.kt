/*
 * Captures every value a pairing needs and, when applied to a lock, calls lock.pair and returns
 * its SingleSource of a String.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock
import app.lock.status.DaylightSavings
import io.reactivex.SingleSource

internal class PairAction(
    private val bluetoothDeviceName: String,
    private val timeoutInSeconds: Int?,
    private val secretKey: ByteArray,
    private val daylightSavings: List<DaylightSavings>,
    private val salt: ByteArray
) : (IglooLock) -> SingleSource<String> {
    /**
     * All five values reach pair unchanged and in constructor order, so a null timeout is passed
     * on as null.
     */
    override fun invoke(lock: IglooLock): SingleSource<String> =
        lock.pair(bluetoothDeviceName, timeoutInSeconds, secretKey, daylightSavings, salt)
}
