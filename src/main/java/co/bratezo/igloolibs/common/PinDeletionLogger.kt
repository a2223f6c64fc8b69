package co.bratezo.igloolibs.common

import io.reactivex.a.b_2
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Acts as a peek for logging purpose
 */
internal class PinDeletionLogger(
    private val lockId: String,
    private val currentPin: String,
    private val accessId: String
) : Consumer<b_2> {

    override fun accept(t: b_2?) {
        logPinDeletion(t)
    }

    private fun logPinDeletion(disposable: b_2?) {
        // the pin itself is a secret and is not written to the log
        val log = ("deletePinByBluetooth() = lockId: $lockId, currentPin: ***, accessId: $accessId")
        Timber.a(log)
    }
}
