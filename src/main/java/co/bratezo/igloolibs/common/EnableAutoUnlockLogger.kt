/*
 * Debug-logs the three enableAutoUnlock() arguments at subscription time.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Prints enableAutoUnlock() parameters whenever applied
 */
internal class EnableAutoUnlockLogger<T>(private val lockId: String, private val enable: Boolean, private val minRssi: Int): Consumer<Disposable> {
    /**
     * Takes the subscription Disposable but reads only the lock id, enable flag and minimum RSSI
     * captured at construction.
     */
    override fun accept(it: Disposable) {
        Timber.d("enableAutoUnlock() = lockId: $lockId, enable: $enable, minRssi: $minRssi")
    }
}
