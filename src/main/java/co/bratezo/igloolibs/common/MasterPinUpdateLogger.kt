package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Acts as a peek for logging purpose
 */
internal class MasterPinUpdateLogger(
    private val lockId: String,
    private val code: String
) : Consumer<Disposable> {

    override fun accept(t: Disposable?) {
        logMasterPinUpdate(t)
    }

    private fun logMasterPinUpdate(disposable: Disposable?) {
        // the code itself is a secret and is not written to the log
        val log = "updateMasterPin() = lockId: $lockId, code: ***"
        Timber.d(log)
    }
}
