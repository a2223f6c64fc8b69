/*
 * Subscribe callback for the auto-relock command that composes a description of the device, enable
 * flag and relock time each time it runs.
 */
package app.lock.command

import io.reactivex.disposables.Disposable

internal class SetAutoRelockSubscriber(
    private val bluetoothDeviceName: String,
    private val enable: Boolean,
    private val relockTimeInSeconds: Int?
) : (Disposable) -> Unit {
    /**
     * Unlike the action, a null relock time appears here as null rather than being replaced with
     * 0.
     */
    override fun invoke(disposable: Disposable) {
        // The message is built but not logged.
        "Subscribe: setAutoRelock(" +
                "bluetoothDeviceName = $bluetoothDeviceName," +
                " enable = $enable," +
                " relockTimeInSeconds = $relockTimeInSeconds" +
                ")"
    }
}
