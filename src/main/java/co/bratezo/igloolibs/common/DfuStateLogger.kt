package co.bratezo.igloolibs.common

import io.reactivex.a.b_2
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Acts as a peek for logging purpose
 */
internal class DfuStateLogger(
    private val lockId: String
) : Consumer<b_2> {

    override fun accept(t: b_2?) {
        logDfuStateCheck(t)
    }

    private fun logDfuStateCheck(disposable: b_2?) {
        val log = "checkDfuStateReady() = lockId: $lockId"
        Timber.a(log)
    }
}
