package co.bratezo.igloolibs.common

import io.reactivex.a.b_2
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Consumer that logs the lock id and volume each time it is called.
 */
internal class VolumeEditLogger(
    private val lockId: String,
    private val volume: Int
) : Consumer<b_2> {

    override fun accept(t: b_2?) {
        logVolumeEdit(t)
    }

    private fun logVolumeEdit(disposable: b_2?) {
        val log = ("editVolume() = lockId: $lockId, volume: $volume")
        Timber.a(log)
    }
}
