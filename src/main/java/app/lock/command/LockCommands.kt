/*
 * Adapts commands on an IglooLock into RxJava building blocks: operation objects that take a lock
 * and return a Completable or Observable source, hooks that receive the subscription's Disposable,
 * and hooks that log a Throwable. Most operation classes just forward their constructor arguments
 * to the matching lock method. The add-lock and add-fingerprint operations instead build their own
 * source. That source subscribes to three lock streams at once: the command itself, lock
 * notifications and connection state changes. From these it decides which terminal event to send
 * to a shared emitter, and cancelling it disposes all three subscriptions.
 */
package app.lock.command

import logging.Logger
import co.torvoto.core.error.WrapperException
import co.bratezo.ble.lock.BluetoothConnectionState
import co.bratezo.ble.lock.IglooLock
import co.bratezo.ble.lock.Notification
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable

object LockCommands {
    /**
     * Hook run with the subscription's Disposable for a lock command, holding the device name
     * given at construction.
     */
    class LockSubscribeLogger(private val bluetoothDeviceName: String) : (Disposable) -> Unit {
        override fun invoke(disposable: Disposable) {
            "Subscribe: lock(bluetoothDeviceName = $bluetoothDeviceName)"
        }
    }

    /**
     * Builds the source for a lock command; bolt and operationId are passed through unchanged,
     * including when null.
     */
    class LockOperation(
        private val bolt: Long?,
        private val operationId: Int?
    ) : (IglooLock) -> CompletableSource {
        override fun invoke(lock: IglooLock): CompletableSource =
            lock.lock(bolt, operationId)
    }

    /**
     * Logs the error under a fixed message and returns nothing, so it does not consume or replace
     * the error.
     */
    object LockErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Logger.error(error, "Error: lock()")
        }
    }

    /**
     * Sends an addLock command and finishes only once the outcome is known: with verifyLock null
     * the command's own completion is enough, otherwise the source waits for a VerifyLock
     * notification whose result decides success or failure.
     */
    class AddLockOperation(
        private val guestBluetoothDeviceName: String,
        private val guestKey: String,
        private val verifyLock: Boolean?,
        private val operationId: Int?
    ) : (IglooLock) -> CompletableSource {
        /**
         * Each subscription creates fresh local disposables, so one instance holds no
         * per-subscription state.
         */
        override fun invoke(lock: IglooLock): CompletableSource = Completable.create {
            subscribeAddLock(lock, it)
        }

        private fun subscribeAddLock(lock: IglooLock, emitter: CompletableEmitter) {
            // The cancel lambda captures these variables rather than their current values, so it
            // disposes whichever subscriptions have been assigned by the time it runs; any still
            // null are skipped.
            var lockNotification: Disposable? = null
            var lockConnectionDisposable: Disposable? = null
            var addLockDisposable: Disposable? = null
            emitter.setCancellable {
                disposeSubscriptions(
                    addLockDisposable,
                    lockNotification,
                    lockConnectionDisposable
                )
            }

            // Only VerifyLock notifications with a non-null result get through, and the first one
            // ends the source in handleVerifyResult.
            lockNotification = lock.lockNotifications()
                .filter(VerifyLockFilter)
                .subscribe({ handleVerifyResult(emitter, it) }, { forwardError(emitter, it) })

            // Only connection events with state 0 pass the filter, and any such event fails the
            // source.
            lockConnectionDisposable = lock.observeConnectionStateChange()
                .filter(ConnectedStateFilter)
                .subscribe({ handleDisconnect(emitter, it) }, { forwardError(emitter, it) })

            // Sent after both listeners are subscribed; a failure here is logged before being
            // forwarded, and success alone completes the source only when verifyLock is null.
            addLockDisposable = lock.addLock(
                guestBluetoothDeviceName, guestKey, verifyLock, operationId
            ).subscribe({ completeIfNoResult(lock, verifyLock, emitter) },
                    { error -> logAndForwardError(emitter, error) }
                )
        }

        private fun disposeSubscriptions(
            addLockDisposable: Disposable?,
            lockNotification: Disposable?,
            lockConnectionDisposable: Disposable?,
        ) {
            addLockDisposable?.dispose()
            lockNotification?.dispose()
            lockConnectionDisposable?.dispose()
        }

        private fun logAndForwardError(emitter: CompletableEmitter, error: Throwable) {
            Logger.info("The error is: $error")
            // tryOnError does not deliver the error if the emitter has already terminated or been
            // disposed.
            emitter.tryOnError(error)
        }

        private fun completeIfNoResult(
            lock: IglooLock,
            verifyLock: Boolean?,
            emitter: CompletableEmitter
        ) {
            "Successfully sent addLock command to accessory: " + lock.name
            // With verifyLock true or false, completion is left to the VerifyLock notification;
            // for example verifyLock = false still waits for a result.
            if (verifyLock == null) emitter.onComplete()
        }

        /**
         * Events reaching here already passed ConnectedStateFilter, so the state is not checked
         * again; the error code is fixed at 15.
         */
        private fun handleDisconnect(emitter: CompletableEmitter, it: BluetoothConnectionState) {
            if (!emitter.isDisposed) {
                emitter.onError(WrapperException.BluetoothException(15))
            }
        }

        private object ConnectedStateFilter : (BluetoothConnectionState) -> Boolean {
            override fun invoke(it: BluetoothConnectionState): Boolean {
                return it.state == 0
            }
        }

        /**
         * Checks isDisposed first so an error arriving after cancellation is dropped instead of
         * sent.
         */
        private fun forwardError(emitter: CompletableEmitter, error: Throwable) {
            if (!emitter.isDisposed) {
                emitter.onError(error)
            }
        }

        /**
         * A VerifyLock result of 0 completes the source; any other value, for example 3, fails it
         * with the same code 15 used in handleDisconnect.
         */
        private fun handleVerifyResult(emitter: CompletableEmitter, it: Notification) {
            if (!emitter.isDisposed) {
                // The cast holds because VerifyLockFilter lets only VerifyLock notifications
                // through.
                val result = (it as Notification.VerifyLock).result
                if (result == null || result != 0) {
                    emitter.onError(
                        WrapperException.BluetoothException(
                            15
                        )
                    )
                } else {
                    emitter.onComplete()
                }
            }
        }

        /**
         * Drops VerifyLock notifications with a null result, so those neither complete nor fail
         * the source.
         */
        private object VerifyLockFilter : (Notification) -> Boolean {
            override fun invoke(it: Notification) =
                it is Notification.VerifyLock && it.result != null
        }
    }

    /**
     * Subscribe hook holding the device name and fingerprint settings.
     */
    class AddFingerprintSubscribeLogger(
        private val bluetoothDeviceName: String,
        private val tries: Int,
        private val timeoutInSeconds: Int,
        private val verifyFingerprint: Int?
    ) : (Disposable) -> Unit {
        override fun invoke(disposable: Disposable) {
            "Subscribe: addFingerprint(bluetoothDeviceName = $bluetoothDeviceName, tries = $tries, timeoutInSeconds = $timeoutInSeconds, verifyFingerprint = $verifyFingerprint)"
        }
    }

    /**
     * Unlike AddLockOperation, emits each FingerprintAdded notification as an item and never calls
     * onComplete; the source ends only with an error or by being disposed.
     */
    class AddFingerprintOperation(
        private val tries: Int, private val timeoutInSeconds: Int,
        private val verifyFingerprint: Int?,
        private val operationId: Int?
    ) : (IglooLock) -> ObservableSource<out Notification.FingerprintAdded> {
        override fun invoke(lock: IglooLock): ObservableSource<out Notification.FingerprintAdded> {
            return Observable.create<Notification.FingerprintAdded> {
                subscribeAddFingerprint(
                    lock,
                    tries,
                    timeoutInSeconds,
                    verifyFingerprint,
                    operationId, it
                )
            }
        }

        private fun subscribeAddFingerprint(
            lock: IglooLock,
            tries: Int,
            timeoutInSeconds: Int,
            verifyFingerprint: Int?,
            operationId: Int?,
            emitter: ObservableEmitter<Notification.FingerprintAdded>
        ) {
            // Success of the command only reaches logAddFingerprintSuccess; items come solely from
            // the notification stream below.
            val addFingerprintSubscription = lock.addFingerprint(
                tries, timeoutInSeconds,
                verifyFingerprint,
                operationId
            ).subscribe(
                {
                    logAddFingerprintSuccess(
                        tries,
                        timeoutInSeconds,
                        verifyFingerprint,
                        operationId
                    )
                },
                { error -> forwardError(emitter, error) }
            )

            // Unfiltered: every connection event reaches handleDisconnect, which fails the source
            // only for state 0.
            val connectionDisposable = lock.observeConnectionStateChange().subscribe(
                { handleDisconnect(emitter, it) },
                { error -> forwardError(emitter, error) }
            )

            // Several matching notifications can arrive from one command, and each is emitted.
            val notificationDisposable = lock.lockNotifications()
                .filter(FingerprintAddedFilter)
                .subscribe(
                    { fingerprintAdded(emitter, it) },
                    { error -> forwardError(emitter, error) }
                )

            // Set after all three subscriptions exist, so every disposable here is already
            // assigned and non-null.
            emitter.setCancellable {
                connectionDisposable.dispose()
                notificationDisposable.dispose()
                addFingerprintSubscription.dispose()
            }
        }

        private fun logAddFingerprintSuccess(
            tries: Int,
            timeoutInSeconds: Int,
            verifyFingerprint: Int?,
            operationId: Int?
        ) {
            "Success " + "addFingerprint command to lock(tries = $tries, " +
                    "timeoutInSeconds = $timeoutInSeconds, " +
                    "verifyFingerprint = $verifyFingerprint, " +
                    "operationId = $operationId)"
        }

        private fun forwardError(
            emitter: ObservableEmitter<Notification.FingerprintAdded>,
            error: Throwable
        ) {
            // tryOnError drops errors once the emitter has terminated or been disposed, for
            // example a second failure after the connection error.
            emitter.tryOnError(error)
        }

        private fun fingerprintAdded(
            emitter: ObservableEmitter<Notification.FingerprintAdded>,
            it: Notification
        ) {
            // The cast holds because FingerprintAddedFilter lets only FingerprintAdded
            // notifications through.
            emitter.onNext(it as Notification.FingerprintAdded)
        }

        private object FingerprintAddedFilter : (Notification) -> Boolean {
            override fun invoke(it: Notification): Boolean {
                return it is Notification.FingerprintAdded
            }
        }

        private fun handleDisconnect(
            emitter: ObservableEmitter<Notification.FingerprintAdded>,
            it: BluetoothConnectionState
        ) {
            // Other states are ignored; state 0 fails with code 708, not the 15 used by the
            // add-lock path.
            if (it.state == 0) {
                emitter.onError(WrapperException.BluetoothException(708))
            }
        }
    }

    /**
     * Receives each emitted FingerprintAdded; the body does nothing with it.
     */
    object FingerprintAddedLogger : (Notification.FingerprintAdded) -> Unit {
        override fun invoke(fingerprintAdded: Notification.FingerprintAdded) {
        }
    }

    /**
     * Subscribe hook for a volume change, holding the device name and requested volume.
     */
    class EditVolumeSubscribeLogger(
        private val bluetoothDeviceName: String,
        private val volume: Int
    ) : (Disposable) -> Unit {
        override fun invoke(disposable: Disposable) {
            logSubscribeEditVolume(disposable)
        }

        private fun logSubscribeEditVolume(disposable: Disposable) {
            "Subscribe: editVolume(bluetoothDeviceName = $bluetoothDeviceName, volume = $volume)"
        }
    }

    /**
     * Passes volume and operationId straight to setVolume; no range check is made here.
     */
    class SetVolumeOperation(
        private val volume: Int,
        private val operationId: Int?
    ) : (IglooLock) -> CompletableSource {
        override fun invoke(lock: IglooLock): CompletableSource =
            lock.setVolume(volume, operationId)
    }

    /**
     * Logs a volume-edit failure under a fixed message and returns nothing.
     */
    object EditVolumeErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Logger.error(error, "Error: editVolume()")
        }
    }

    /**
     * Logs a PIN-edit failure under a fixed message and returns nothing.
     */
    object EditPinErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Logger.error(error, "Error: editPin()")
        }
    }

    /**
     * Logs a relock-alarm failure under a fixed message and returns nothing.
     */
    object SetRelockAlarmErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Logger.error(error, "Error: setRelockAlarm()")
        }
    }

    /**
     * Subscribe hook for setting the lock time, holding the device name and time in seconds.
     */
    class SetTimeSubscribeLogger(
        private val bluetoothDeviceName: String,
        private val timeInSeconds: Long
    ) : (Disposable) -> Unit {
        override fun invoke(disposable: Disposable) {
            logSubscribeSetTime(disposable)
        }

        private fun logSubscribeSetTime(disposable: Disposable) {
            "Subscribe: setTime(bluetoothDeviceName = $bluetoothDeviceName, timeInSeconds = $timeInSeconds)"
        }
    }

    /**
     * Passes the Long time and operationId unchanged to setTime.
     */
    class SetTimeOperation(
        private val timeInSeconds: Long,
        private val operationId: Int?
    ) : (IglooLock) -> CompletableSource {
        override fun invoke(lock: IglooLock): CompletableSource =
            lock.setTime(timeInSeconds, operationId)
    }

    /**
     * Logs setTime failures under a fixed message and returns nothing.
     */
    object SetTimeErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Logger.error(error, "Error: setTime()")
        }
    }
}
