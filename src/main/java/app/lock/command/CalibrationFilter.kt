/*
 * Lets through only calibration notifications whose result is non-null; any other notification
 * type fails the safe cast and yields false.
 */
package app.lock.command

import co.bratezo.ble.lock.Notification

object CalibrationFilter : (Notification) -> Boolean {
    override operator fun invoke(it: Notification): Boolean {
        return (it as? Notification.Calibration)?.result != null
    }
}
