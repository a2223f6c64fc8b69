/*
 * Debug-logs the accessory id when a getAccessoryBatteryLevel() stream is subscribed; its
 * Consumer<Disposable> shape is the one doOnSubscribe takes.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class AccessoryBatteryLevelLogger(private val accId: String): Consumer<Disposable> {
    override fun accept(it: Disposable) {
        Timber.d("getAccessoryBatteryLevel() = accId: $accId")
    }
}
