/*
 * Writes one debug log line with the bluetooth id, eKey id and access each time it accepts a
 * Disposable. The Disposable is not read, and a null access prints as null.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.Access
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class UnlockByEKeyLogger(
    private val bluetoothId: String,
    private val eKeyId: String,
    private val access: Access?
) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) = log(disposable)

    fun log(disposable: Disposable) {
        Timber.d("unlockByEKey() = bluetoothId: $bluetoothId, eKeyId: $eKeyId, access: $access")
    }
}
