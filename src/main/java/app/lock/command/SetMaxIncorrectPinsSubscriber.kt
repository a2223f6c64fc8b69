package app.lock.command

import ah.b_2

/**
 * Subscribe-time hook for setMaxIncorrectPins; a null maxAttempts prints as "null".
 */
internal class SetMaxIncorrectPinsSubscriber(
    private val bluetoothDeviceName: String,
    private val enable: Boolean,
    private val maxAttempts: Int?
) : (b_2) -> Unit {
    override fun invoke(disposable: b_2) {
        // The message is built but not logged.
        "Subscribe: setMaxIncorrectPins(" +
                "bluetoothDeviceName = $bluetoothDeviceName," +
                " enable = $enable," +
                " maxAttempts = $maxAttempts" +
                ")"
    }
}
