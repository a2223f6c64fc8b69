/*
 * Logs the lock id and volume at debug level through Timber each time it accepts a Disposable,
 * with the volume printed as an integer.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class VolumeEditLogger(
    private val lockId: String,
    private val volume: Int
) : Consumer<Disposable> {

    override fun accept(t: Disposable?) {
        logVolumeEdit(t)
    }

    private fun logVolumeEdit(disposable: Disposable?) {
        val log = ("editVolume() = lockId: $lockId, volume: $volume")
        Timber.d(log)
    }
}
