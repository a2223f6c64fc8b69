package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Acts as a peek for logging purpose
 */
internal class PinDeletionLogger(
    private val lockId: String,
    private val currentPin: String,
    private val accessId: String
) : Consumer<Disposable> {

    override fun accept(t: Disposable?) {
        logPinDeletion(t)
    }

    private fun logPinDeletion(disposable: Disposable?) {
        // the pin itself is a secret and is not written to the log
        val log = ("deletePinByBluetooth() = lockId: $lockId, currentPin: ***, accessId: $accessId")
        Timber.d(log)
    }
}
