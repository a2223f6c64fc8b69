package co.bratezo.igloolibs.common

import io.reactivex.a.b_2
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Acts as a peek for logging purpose
 */
internal class MasterPinUpdateLogger(
    private val lockId: String,
    private val code: String
) : Consumer<b_2> {

    override fun accept(t: b_2?) {
        logMasterPinUpdate(t)
    }

    private fun logMasterPinUpdate(disposable: b_2?) {
        // the code itself is a secret and is not written to the log
        val log = "updateMasterPin() = lockId: $lockId, code: ***"
        Timber.a(log)
    }
}
