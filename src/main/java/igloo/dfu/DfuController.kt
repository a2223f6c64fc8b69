/*
 * Runs a firmware update of a lock over BLE through the Nordic DFU library and exposes each step
 * as an Rx stream. The connect check confirms pairing, connects with the string key on the main
 * looper and then requires the lock to report open. The update stream connects, switches the lock
 * into DFU mode, copies the firmware into a cache file, starts the DFU service and forwards
 * progress from a registered listener. Once the service reports completion, it scans until the
 * lock advertises again. The state, controller and emitter fields are shared by all subscriptions,
 * so a second update is refused while one is starting or running.
 */
package igloo.dfu

import android.bluetooth.le.ScanSettings
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import co.bratezo.ble.error.Exception.DfuException
import co.bratezo.ble.error.Exception.InvalidStateException
import co.bratezo.ble.lock.BleManager
import co.bratezo.ble.lock.IglooLock
import co.bratezo.ble.service.BleService
import files.FileHelper
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import no.nordicsemi.android.dfu.DfuBaseService
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceController
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper
import ble.support.ByteUtils

/**
 * A helper class that handles starting and controlling a Device Firmware Update (DFU) of an IglooLock.
 *
 * @param context The context
 * @param dfuServiceClass The class of the DFU Service
 */
internal class DfuController<T : DfuBaseService>(
        private val context: Context,
        private val dfuServiceClass: Class<T>
) : DfuHandler {
    /**
     * Moves from CLOSED to STARTING when a subscription begins and to STARTED once the DFU service
     * has been started. It returns to CLOSED in the emitter's cancellable, which RxJava runs on
     * dispose and after any terminal event, and also on abort.
     */
    private var state: DfuState = DfuState.CLOSED
    /**
     * Set from the initiator's start call. It is cleared when the device starts disconnecting, so
     * the cancellable only aborts a controller that is still held.
     */
    private var controller: DfuServiceController? = null
    /**
     * Holds the emitter of the update that is currently running; the cancellable sets it back to
     * null.
     */
    private var emitter: ObservableEmitter<DfuProgress>? = null

    /**
     * Delegates to the deferred check, so nothing is read or connected until a subscriber arrives.
     */
    override fun connect(lock: IglooLock, key: String): Completable = connectOrCheck(context, lock, key)

    /**
     * Completes if the lock is paired, connects with the key and is open, i.e. is ready for an update.
     */
    fun checkReady(lock: IglooLock, key: String): Completable = connect(lock, key)

    /**
     * Renders the lock's raw advertising bytes as a hex string.
     */
    override fun formatAdvertisingData(lock: IglooLock): String =
            ByteUtils.bytesToHex(lock.bluetoothAdvertisingData)

    /**
     * Each subscription starts a new update attempt on this instance. It fails at once if another
     * attempt has not yet returned the state to CLOSED.
     */
    override fun connectAndUpdate(lock: IglooLock, `package`: FirmwareFile, key: String): Observable<DfuProgress> =
            createDfuObservable(context, lock, key, `package`, this.dfuServiceClass)

    /**
     * Completes if the lock is paired, can be connected to and is open.
     */
    private fun connectOrCheck(context: Context, lock: IglooLock, key: String): Completable {
        // Deferring rebuilds the chain for every subscriber, so the paired status is read at
        // subscribe time rather than when the Completable is built.
        return Completable.defer {
            Completable.create { emitter ->
                if (lock.pairedStatus) {
                    emitter.onComplete()
                } else {
                    emitter.onError(InvalidStateException("Lock is not paired."))
                }
            }.andThen(Completable.create { emitter ->
                val mainHandler = Handler(Looper.getMainLooper())
                var connectionDisposable: Disposable? = null
                var checkingOpenStateDisposable: Disposable? = null
                // Clearing the handler's queue stops a posted connect from running after
                // unsubscribe. Disposing both inner subscriptions stops a connection or open check
                // that is already in flight.
                emitter.setCancellable {
                    //remove all callbacks to prevent run after unsub
                    mainHandler.removeCallbacksAndMessages(null)
                    connectionDisposable?.dispose()
                    checkingOpenStateDisposable?.dispose()
                }
                // Handler.post returns false when the runnable cannot be queued, for example while
                // the main looper is quitting. That case is reported as an error below.
                val postSuccess = mainHandler.post {
                    connectionDisposable = lock.connectByStringKey(context, key).subscribe(
                            {
                                // Check that the lock is open
                                checkingOpenStateDisposable = lock.isLockOpen()
                                        .subscribe({ isLockOpen ->
                                            if (isLockOpen) {
                                                // Completes only while the subscriber is still
                                                // attached. A closed lock becomes an
                                                // InvalidStateException instead.
                                                if (!emitter.isDisposed) {
                                                    emitter.onComplete()
                                                }
                                            } else {
                                                emitter.onError(InvalidStateException("Lock must be opened before starting DFU."))
                                            }}, {
                                            emitter.onError(it)
                                    })
                            },{
                                emitter.onError(it)
                            }
                    )
                }
                if (!postSuccess) {
                    emitter.onError(RuntimeException("Failed to post connection runnable"))
                }
            })
        }
    }

    /**
     * Observes a DFU update. Emits progress, completes when successfully finished and emits error on error.
     */
    private fun <T> createDfuObservable(context: Context, lock: IglooLock, accessKey: String, dfu: FirmwareFile,
                                        dfuCustomServiceClass: Class<T>, timeOutMillis: Long = 60_000L): Observable<DfuProgress>
            where T : DfuBaseService {
        // Runs once per subscriber; controllerOwner is always this instance, whose shared fields
        // it updates.
        fun resetDfu(controllerOwner: DfuController<*>, emitter: ObservableEmitter<DfuProgress>) {
            val mainHandler = Handler(Looper.getMainLooper())

            // This check returns before setCancellable is called. Rejecting a second subscriber
            // therefore cannot run teardown that would reset the first update's state or abort its
            // controller.
            if (controllerOwner.state != DfuState.CLOSED) {
                emitter.onError(InvalidStateException("DFU has already been started"))
                return
            }
            controllerOwner.state = DfuState.STARTING

            // Keep a reference to the emitter of the running update
            controllerOwner.emitter = emitter

            // These locals are filled in as each step completes. The cancellable disposes, or for
            // the cached file deletes, whatever exists at the moment it runs.
            var connectionDisposable: Disposable? = null
            var enableDfuDisposable: Disposable? = null
            var scanOnDfuUploadDisposable: Disposable? = null
            var cachedDfuFile: FileHelper.CachedFile? = null

            val fileHelper = FileHelper()

            // Bridges DFU service callbacks into the emitter. It is only registered after the
            // firmware file has been cached, and it is unregistered in the cancellable.
            val dfuProgressListener = object : DfuProgressListenerAdapter() {
                override fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int) {
                    if (!emitter.isDisposed) {
                        // Only the percentage is forwarded; speed and part counts are dropped.
                        emitter.onNext(DfuProgress(percent))
                    }
                }

                override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
                    // Keeps the library's error code and error type on the exception, so callers
                    // can tell failures apart.
                    emitter.onError(DfuException("DFU Error for device $deviceAddress: $message", error, errorType))
                }

                override fun onDeviceConnected(deviceAddress: String) {
                }

                override fun onDeviceDisconnecting(deviceAddress: String?) {
                    // Dropping the controller here means a later cancel does not call abort on a
                    // service that is already disconnecting.
                    controllerOwner.controller = null
                }

                override fun onDeviceDisconnected(deviceAddress: String) {
                }

                override fun onDeviceConnecting(deviceAddress: String) {
                }

                override fun onDfuProcessStarting(deviceAddress: String) {
                }

                override fun onDfuProcessStarted(deviceAddress: String) {
                }

                override fun onEnablingDfuMode(deviceAddress: String) {
                }

                override fun onFirmwareValidating(deviceAddress: String) {
                }

                override fun onDfuCompleted(deviceAddress: String) {
                    // Wait until the updated lock shows up in a scan again
                    val bleManager = BleManager(context)
                    val settings = ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                            .build()
                    // Completion is signalled only when a scan result carries the lock's name.
                    // With the default of 60_000 ms, a lock that does not advertise within 60 s
                    // makes the stream fail with a timeout error instead of completing.
                    scanOnDfuUploadDisposable = bleManager.scan(settings)
                            .timeout(timeOutMillis, TimeUnit.MILLISECONDS)
                            .filter{ it.name == lock.name }
                            .firstOrError()
                            .subscribe(
                                    {
                                        if(!emitter.isDisposed) {
                                            emitter.onComplete()
                                        }
                                    },
                                    {
                                        emitter.onError(it)
                                    }
                            )
                }

                override fun onDfuAborted(deviceAddress: String) {
                    // The error also triggers the cancellable, which sets CLOSED again, so both
                    // paths leave the same state.
                    emitter.onError(DfuException("DFU aborted.", null, null))
                    controllerOwner.state = DfuState.CLOSED
                }
            }

            // Teardown removes queued posts, deletes the cached firmware, disposes the enable,
            // connect and scan subscriptions, unregisters the listener, aborts any running service
            // and finally frees the state for the next update.
            emitter.setCancellable {
                mainHandler.removeCallbacksAndMessages(null)
                controllerOwner.emitter = null
                // Delete cache file if needed
                cachedDfuFile?.let {
                    fileHelper.deleteCachedFile(context, it)
                }

                enableDfuDisposable?.dispose()
                connectionDisposable?.dispose()
                scanOnDfuUploadDisposable?.dispose()
                DfuServiceListenerHelper.unregisterProgressListener(context, dfuProgressListener)
                controllerOwner.controller?.abort()
                controllerOwner.state = DfuState.CLOSED
            }

            // Posts the connect to the main looper, mirroring the readiness check.
            val postSuccess = mainHandler.post {
                connectionDisposable = lock.connectByStringKey(context, accessKey).subscribe({
                    enableDfuDisposable = enableAndStartDfu(lock, controllerOwner, fileHelper,
                            context, dfu, emitter, dfuProgressListener, dfuCustomServiceClass,
                            onCached = { cachedDfuFile = it })
                }, { throwableFromConnect ->
                    // Only handle error when DFU has not started
                    if (controllerOwner.state != DfuState.STARTED) {
                        // Once the state is STARTED, errors from this connection are no longer
                        // forwarded. From then on, failures reach the emitter through the progress
                        // listener.
                        emitter.onError(throwableFromConnect)
                    }
                })
            }

            if (!postSuccess) {
                emitter.onError(RuntimeException("Failed to post connection runnable"))
            }
        }
        // Each subscriber gets its own emitter, while all of them share this controller's fields.
        return Observable.create { resetDfu(controllerOwner = this, emitter = it) }
    }

    /**
     * Returns the subscription to the enable-DFU call. The actual start happens only in that
     * call's success callback, and an enable failure ends the stream.
     */
    private fun enableAndStartDfu(
            lock: IglooLock,
            controllerOwner: DfuController<*>,
            fileHelper: FileHelper,
            context: Context,
            firmware: FirmwareFile,
            emitter: ObservableEmitter<DfuProgress>,
            progressListener: DfuProgressListenerAdapter,
            dfuServiceClass: Class<out DfuBaseService>,
            onCached: (file: FileHelper.CachedFile) -> Unit): Disposable {
        return lock.enableDfu(true).subscribe({
            startDfuAfterEnable(lock, fileHelper, context, firmware, emitter, progressListener, controllerOwner, dfuServiceClass, onCached)
        }, {
            emitter.onError(it)
        })
    }

    /**
     * Configures the initiator for the lock's MAC address and name, with 2 retries, the buttonless
     * service enabled and a 1000 ms reboot time.
     */
    private fun startDfuAfterEnable(
            lock: IglooLock,
            fileHelper: FileHelper,
            context: Context,
            firmware: FirmwareFile,
            emitter: ObservableEmitter<DfuProgress>,
            progressListener: DfuProgressListenerAdapter,
            controllerOwner: DfuController<*>,
            dfuServiceClass: Class<out DfuBaseService>,
            onCached: (file: FileHelper.CachedFile) -> Unit) {
        val starter = DfuServiceInitiator(lock.macAddress)
                .setDeviceName(lock.name)
                .setNumberOfRetries(2)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
                .setRebootTime(1000)

        // setZip needs a file Uri, so the firmware bytes are first copied into the cache. onCached
        // is called after setZip so that teardown can delete the file. If the copy fails, the
        // stream errors before the listener is registered.
        try {
            // Copy to cache
            val cacheFile = fileHelper.copyToCache(context, firmware.data)
            starter.setZip(Uri.fromFile(cacheFile.file))
            onCached(cacheFile)
        } catch (e: Exception) {
            emitter.onError(e)
            return
        }

        // The service runs without foreground status and without a notification.
        starter.setForeground(false)
        starter.setDisableNotification(true)

        // Subscribe to progress listener
        DfuServiceListenerHelper.registerProgressListener(context, progressListener)

        //start dfu
        controllerOwner.controller = starter.start(context, dfuServiceClass)
        // Marked STARTED only after start returns; from then on, connection errors are ignored.
        controllerOwner.state = DfuState.STARTED
    }

    /**
     * Lifecycle of an update on one controller; see the state field for the transitions.
     */
    private enum class DfuState {
        CLOSED, STARTING, STARTED
    }

    /**
     * Builds a controller that runs the update through the SDK's DFU service, [BleService].
     */
    class Builder {
        /**
         * Always binds the controller to BleService as the DFU service class.
         */
        fun build(context: Context): DfuController<BleService> = DfuController(context, BleService::class.java)
    }
}
