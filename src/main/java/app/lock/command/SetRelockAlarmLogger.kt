package app.lock.command

import ah.b_2

/**
 * Describes a setRelockAlarm call. Timeout is not captured, so it never appears in the text.
 */
internal class SetRelockAlarmLogger(
    private val bluetoothDeviceName: String,
    private val enable: Boolean,
    private val alarmInSeconds: Int?
) : (b_2) -> Unit {
    override fun invoke(disposable: b_2) {
        StringBuilder("Subscribe: ")
            .append("setRelockAlarm(")
            .append("bluetoothDeviceName = ").append(bluetoothDeviceName)
            .append(", enable = ").append(enable)
            .append(", alarmInSeconds = ").append(alarmInSeconds)
            .append(')')
    }
}
