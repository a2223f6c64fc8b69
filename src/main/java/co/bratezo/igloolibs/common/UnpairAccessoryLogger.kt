/*
 * Logs the accessory id at debug level each time it accepts a Disposable, ignoring the Disposable
 * passed in.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Acts as a peek for logging purpose
 */
internal class UnpairAccessoryLogger(
    private val accId: String
) : Consumer<Disposable> {

    override fun accept(t: Disposable?) {
        logUnpairAccessory(t)
    }

    private fun logUnpairAccessory(disposable: Disposable?) {
        Timber.d("unpairAccessory() = accId: $accId")
    }
}
