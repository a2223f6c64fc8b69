/*
 * Starts fingerprint enrollment on a lock and emits the lock's matching notifications as
 * JsonObjects. Each subscription sends its own command, and disposing it cancels both the
 * notification listener and the command.
 */
package co.bratezo.igloolibs.common

import co.bratezo.ble.lock.IglooLock
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref
import timber.log.Timber

internal class AddFingerprint(private val fingerprintSlot: Int, private val fingerprintType: Int) : Function<IglooLock, Observable<JsonObject>> {

    override fun apply(t: IglooLock): Observable<JsonObject> = addFingerprintAndListen(t)

    fun addFingerprintAndListen(lock: IglooLock): Observable<JsonObject> {
        return Observable.create(ObservableOnSubscribe {

            // Shared with the notification handler
            val currentSlot = Ref.IntRef().apply { this.element = fingerprintSlot }

            // This subscribes before the command is sent, so a notification that arrives right
            // after the command is not missed.
            val notifySubscription = lock.lockNotifications()
                .filter(FingerprintAddedFilter)
                .subscribe(FingerprintAddedHandler(it, currentSlot))

            // Completion of the command is only logged. Emitted items come from the notification
            // handler, and command errors go to the emitter.
            val commandSubscription = lock.addFingerprint(fingerprintSlot, fingerprintType, null, null)
                .subscribe(Action { Timber.d("Successfully sent addFingerprint command to lock: ${lock.name}") }, ErrorForwarder(it))

            it.setCancellable(CancelSubscriptions(notifySubscription, commandSubscription))
        })
    }
}
