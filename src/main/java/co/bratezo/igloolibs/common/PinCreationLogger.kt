package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Acts as a peek for logging purpose
 */
internal class PinCreationLogger(
    private val lockId: String,
    private val pin: String,
    private val pinType: String,
    private val pinStartTimeInSeconds: Int?,
    private val pinEndTimeInSeconds: Int?,
    private val description: String
) : Consumer<Disposable> {

    override fun accept(t: Disposable?) {
        logPinCreation(t)
    }

    private fun logPinCreation(disposable: Disposable?) {
        // the pin itself is a secret and is not written to the log
        val log = ("createPinByBluetooth() = lockId: $lockId, pin: ***, pintType: $pinType, pinStartTimeInSeconds: ${pinStartTimeInSeconds
                .toString()}, pinEndTimeInSeconds: ${pinEndTimeInSeconds
                .toString()}, description: $description")
        Timber.d(log)
    }
}
