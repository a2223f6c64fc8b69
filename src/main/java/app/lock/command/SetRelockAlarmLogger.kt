/*
 * Formats a setRelockAlarm subscription's device name, enable flag and alarm seconds into a
 * "Subscribe: setRelockAlarm(...)" string; the timeout is left out.
 */
package app.lock.command

import io.reactivex.disposables.Disposable

internal class SetRelockAlarmLogger(
    private val bluetoothDeviceName: String,
    private val enable: Boolean,
    private val alarmInSeconds: Int?
) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        // A null alarm value appears as "alarmInSeconds = null".
        StringBuilder("Subscribe: ")
            .append("setRelockAlarm(")
            .append("bluetoothDeviceName = ").append(bluetoothDeviceName)
            .append(", enable = ").append(enable)
            .append(", alarmInSeconds = ").append(alarmInSeconds)
            .append(')')
    }
}
