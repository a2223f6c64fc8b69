/*
 * Subscribe callback for the incorrect-PIN limit command; each run composes a description of the
 * device, enable flag and maxAttempts, leaving the Disposable untouched.
 */
package app.lock.command

import io.reactivex.disposables.Disposable

internal class SetMaxIncorrectPinsSubscriber(
    private val bluetoothDeviceName: String,
    private val enable: Boolean,
    private val maxAttempts: Int?
) : (Disposable) -> Unit {
    /**
     * A null maxAttempts appears as the text null.
     */
    override fun invoke(disposable: Disposable) {
        // The message is built but not logged.
        "Subscribe: setMaxIncorrectPins(" +
                "bluetoothDeviceName = $bluetoothDeviceName," +
                " enable = $enable," +
                " maxAttempts = $maxAttempts" +
                ")"
    }
}
