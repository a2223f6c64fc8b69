/*
 * Builds one debug message from the edit arguments and writes it through Timber whenever a
 * Disposable is accepted; the constructor values are fixed, so every call logs the same text.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Acts as a peek for logging purpose
 */
internal class PinEditLogger(
    private val type: String,
    private val lockId: String,
    private val accessId: String,
    private val currentPin: String,
    private val newPin: String,
    private val startTimeInSeconds: Int,
    private val endTimeInSecond: Int
) : Consumer<Disposable> {

    override fun accept(t: Disposable?) {
        logPinEdit(t)
    }

    /**
     * Type, ids and both times are written as given; Timber only outputs this line when a tree has
     * been planted.
     */
    private fun logPinEdit(disposable: Disposable?) {
        // the pins themselves are secrets and are not written to the log
        val log = ("editPin() = " +
                "type: $type, " +
                "lockId: $lockId, " +
                "accessId: $accessId, " +
                "currentPin: ***, " +
                "newPin: ***, " +
                "startTimeInSeconds: $startTimeInSeconds, " +
                "endTimeInSecond = $endTimeInSecond")
        Timber.d(log)
    }
}
