package co.bratezo.igloolibs.common

import io.reactivex.a.b_2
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
) : Consumer<b_2> {

    override fun accept(t: b_2?) {
        logPinCreation(t)
    }

    private fun logPinCreation(disposable: b_2?) {
        // the pin itself is a secret and is not written to the log
        val log = ("createPinByBluetooth() = lockId: $lockId, pin: ***, pintType: $pinType, pinStartTimeInSeconds: ${pinStartTimeInSeconds
                .toString()}, pinEndTimeInSeconds: ${pinEndTimeInSeconds
                .toString()}, description: $description")
        Timber.a(log)
    }
}
