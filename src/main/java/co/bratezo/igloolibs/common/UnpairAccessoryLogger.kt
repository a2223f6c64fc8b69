package co.bratezo.igloolibs.common

import io.reactivex.a.b_2
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Acts as a peek for logging purpose
 */
internal class UnpairAccessoryLogger(
    private val accId: String
) : Consumer<b_2> {

    override fun accept(t: b_2?) {
        logUnpairAccessory(t)
    }

    private fun logUnpairAccessory(disposable: b_2?) {
        Timber.a("unpairAccessory() = accId: $accId")
    }
}
