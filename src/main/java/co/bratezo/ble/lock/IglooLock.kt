/*
 * Represents one Bluetooth LE lock seen in scans and turns each public operation into a request
 * that is written over a GATT session and matched to its reply by an operation id. A caller first
 * connects through connect, connectByStringKey or connectByStringKeyAutoUnlock, which store the
 * LockCredentials whose key bytes most commands embed and whose type picks the characteristic that
 * writePayload targets. Replies arrive in onPayloadReceived and go to payloadSubject and, once
 * decoded, to messageSubject, where sendCommand waits for the first message with its own id.
 * Pairing, unpairing and file transfer use the same write and receive path. Connection state and
 * RSSI come back through listener callbacks into Rx subjects, and LockRegistry keeps one instance
 * per advertised name so that later scans update that same object.
 */
package co.bratezo.ble.lock

import io.reactivex.disposables.Disposable
import logging.Logger as SdkLogger
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import app.lock.status.AutoRelockTime
import app.lock.status.Priority as BleSecurity
import app.lock.status.LockGattUuids
import app.lock.status.LockPosition as CalibrationDirection
import app.lock.status.DaylightSavings as DaylightSavingTime
import app.lock.status.TransferStep as FileControlMessage
import app.lock.status.CertificateType as FileId
import app.lock.status.LockFileTransfer as FileTransfer
import app.lock.status.FileResult as FileTransferResult
import app.lock.status.Priority as KeypadSecurity
import app.lock.status.LockStatus
import app.lock.status.LockTypeResolver
import app.lock.status.NetworkType as NbMode
import app.lock.status.NbStatus
import app.lock.status.LockMode as OperatingMode
import app.lock.status.PairingDataV5
import app.lock.status.AuthMethod as PeripheralType
import app.lock.status.PowerState
import app.lock.status.SigningPolicy as SignType
import co.bratezo.ble.error.Exception.BluetoothException
import co.bratezo.ble.error.Exception.CommandDeliveryException
import co.bratezo.ble.error.Exception.ConnectionException
import co.bratezo.ble.error.Exception.InvalidInputException
import co.bratezo.ble.error.Exception.InvalidKeyException
import co.bratezo.ble.error.Exception.InvalidStateException
import co.bratezo.ble.error.translateLockResultCodeToException
import co.bratezo.ble.lock.crypto.PairingConnection
import co.bratezo.ble.quickunlock.QuickUnlockManager
import quirks.CompletableExtensions
import protocol.Message
import protocol.MessageDecoder
import protocol.HasOperationId as ResponseMessage
import protocol.encodeCardEntries
import app.connectivity.AdvertisingParser
import app.connectivity.BluetoothStateMonitor
import app.ble.gatt.ConnectionController
import app.ble.gatt.GattSessionFactory
import app.ble.gatt.PayloadListener
import app.ble.gatt.ConnectionListener
import ble.lock.LockGattUuids as CharacteristicProvider
import ble.lock.LockUuidProvider
import java.nio.charset.Charset
import java.security.SecureRandom
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import lock.protocol.message.PayloadRequest
import lock.protocol.message.AddFingerprintRequest
import lock.protocol.message.SetKeysRequest
import lock.protocol.message.SetAuthDataRequest
import lock.protocol.message.BlacklistGuestKeyRequest
import lock.protocol.message.CalibrateRequest
import lock.protocol.message.Keycard
import lock.protocol.message.DataRequest
import lock.protocol.message.CreatePinRequest
import lock.protocol.message.PasswordRequest2
import lock.protocol.message.DeleteCardRequest
import lock.protocol.message.PasswordValueRequest
import lock.protocol.message.DeleteFingerprintByUidRequest
import lock.protocol.message.DeleteFingerprintRequest
import lock.protocol.message.TimedDataRequest
import lock.protocol.message.EncryptedDataResponse
import lock.protocol.message.DeletePinRequest
import lock.protocol.message.DeleteCardUidRequest
import lock.protocol.message.EditPinRequest
import lock.protocol.message.EnableAutoUnlockRequest
import lock.protocol.message.EnableDfuRequest
import lock.protocol.message.GenerateCsrRequest
import lock.protocol.message.GetBatteryLevelRequest
import lock.protocol.message.GetFileRequest
import lock.protocol.message.PasswordRequest
import lock.protocol.message.GetStatusRequest
import lock.protocol.message.GetLogsRequest
import lock.protocol.message.GetNbStatusRequest
import lock.protocol.message.GetTimeRequest
import lock.protocol.message.LockRequest
import lock.protocol.message.AddCardRequest
import lock.protocol.message.SetPinKeyRequest
import lock.protocol.message.DataValueRequest
import lock.protocol.message.SendFileRequest
import lock.protocol.message.SendFileResponse
import lock.protocol.message.HandshakeRequest
import lock.protocol.message.SetAutorelockRequest
import lock.protocol.message.SetCommonSettingsRequest
import lock.protocol.message.SetDaylightSavingRequest
import lock.protocol.message.PasswordRequest3
import lock.protocol.message.SetMasterPinRequest
import lock.protocol.message.SetMaxIncorrectPinRequest
import lock.protocol.message.SetModeRequest
import lock.protocol.message.SetNbConfigRequest
import lock.protocol.message.SetNbRegistrationRequest
import lock.protocol.message.SetRelockAlarmRequest
import lock.protocol.message.SetPasswordRequest
import lock.protocol.message.ParamsRequest
import lock.protocol.message.SetTimeRequest
import lock.protocol.message.SetVolumeRequest
import lock.protocol.message.SetWifiConfigRequest
import lock.protocol.message.MessageResponse
import lock.protocol.message.UnblacklistGuestKeyRequest
import lock.protocol.message.UnlockRequest
import lock.protocol.message.UnpairRequest
import encoding.ByteArrayMerger
import app.pairing.PairingCodecImpl
import app.pairing.PairingCodec
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * At construction each instance registers itself with its ConnectionController, so the callbacks
 * for this lock's GATT session reach the overrides near the end of the class.
 * characteristicProvider defaults to the UUID set that LockUuidProvider gives for lockType.
 * serverDataObjectHandler decodes the key strings and pre-pairing data that callers pass in.
 * Instances are normally created through LockRegistry.createOrUpdateLock, and the Parcelable round
 * trip works only for locks held in that registry.
 */
class IglooLock(
    rssi: Int,
    bluetoothManufacturerSpecificData: ByteArray,
    val name: String,
    val macAddress: String,
    private val handler: Handler,
    val lockType: LockType,
    internal val bluetoothGattHelper: ConnectionController,
    internal val serverDataObjectHandler: PairingCodec = PairingCodecImpl.instance,
    private val characteristicProvider: CharacteristicProvider = LockUuidProvider.INSTANCE.forLockType(lockType)
) : Parcelable, ConnectionListener, PayloadListener {

    /** Paired status */
    var pairedStatus: Boolean = false
        /**
         * Only code in this module can set this. updateAdvertisingData sets it from every
         * advertisement, and it gates pair, unpair, commitPairing, connect and
         * observeConnectedLockRssi, each of which reads it when it runs rather than when it is
         * called.
         */
        internal set(value) {
            if (field != value) {
                field = value
            }
        }

    /** Pairing Mode */
    var pairingMode: Boolean = false
        /**
         * Callers can read this, but only this class can change it.
         */
        private set

    /** RSSI strength of the bluetooth connection */
    var rssi: Int = rssi
        /**
         * LockRegistry overwrites this when a known lock is advertised again. The constructor
         * value is the RSSI of the scan result that first created the instance.
         */
        internal set

    // Advertisement payload that will be used for several checks and information.
    private var advertisingData: ByteArray = ByteArray(0)

    /**
     * connect sets this before the GATT connection starts. connectionKeyBytes, writePayload and
     * onPayloadReceived read it. It is null until the first connect, and this class never resets
     * it, so after a disconnect it still holds the last credentials.
     */
    private var connectionKey: LockCredentials? = null

    // The current connection state of this lock.
    private var atomicState: AtomicInteger = AtomicInteger(0)

    // Carries any message sent from the lock, paired with its operation id.
    private val messageSubject: PublishSubject<Pair<Int?, Message>> = PublishSubject.create()

    // Carries every raw payload received from the lock.
    internal val payloadSubject: PublishSubject<ByteArray> = PublishSubject.create()

    private var connectionStateValue: Int = 0

    // Clients interested in lock connection events.
    private val connectionObservers = HashSet<ObservableEmitter<IglooLock>>()

    // Holds temporary information used for pairing.
    internal var pairingConnection: PairingConnection? = null

    // Used to manage the rssi checker.
    private var rssiSubscription: Disposable? = null

    /**
     * Kotlin runs property initializers and init blocks in the order they are declared. This block
     * therefore comes after advertisingData and pairedStatus; if it came before them, their
     * default initializers would run afterwards and overwrite what updateAdvertisingData stored.
     */
    init {
        // The first advertisement is parsed here, so pairedStatus and the version getters hold
        // real values from construction onward.
        updateAdvertisingData(bluetoothManufacturerSpecificData)
        // This instance implements both ConnectionListener and PayloadListener, and these two
        // registrations hand it to the controller so that the override callbacks further down can
        // be called on it.
        bluetoothGattHelper.setListener(this)
        bluetoothGattHelper.addCallback(this)
    }

    // Cache used for connection state of lock
    private val connectionStateSubject: BehaviorSubject<BluetoothConnectionState> = BehaviorSubject.create()

    // Carries the information of the connected lock's RSSI
    private val rssiSubject: PublishSubject<Int> = PublishSubject.create()

    /** Get the bluetooth advertising data. Only the first 8 bytes are returned. */
    internal val bluetoothAdvertisingData: ByteArray
        get() = advertisingData.copyOf(8)

    /**
     * Each getter from here on parses advertisingData again on every read, so it reflects the
     * advertisement most recently stored by updateAdvertisingData and never a value cached at
     * construction.
     */
    val dfuRevisionNumber: Int
        get() = AdvertisingParser.fromBytes(advertisingData).lockBluetoothVersion.revision

    /**
     * lockVersion returns the patch field of the advertised version, not its major or minor field.
     */
    val lockVersion: Int
        get() = AdvertisingParser.fromBytes(advertisingData).lockBluetoothVersion.patchVersion

    val protocolMajorVersion: Int
        get() = AdvertisingParser.fromBytes(advertisingData).lockBluetoothVersion.majorVersion

    /**
     * startPairing and LockRegistry compare this value with 6. For example, minor version 6 or
     * higher makes them pass true to step 1 or to the session factory, and minor version 5 makes
     * them pass null.
     */
    val protocolMinorVersion: Int
        get() = AdvertisingParser.fromBytes(advertisingData).lockBluetoothVersion.minorVersion

    val vendorId: Int
        get() = AdvertisingParser.fromBytes(advertisingData).lockBluetoothVersion.vendorId

    /**
     * This is nullable because isModule itself returns Boolean?.
     */
    val isModule: Boolean?
        get() = AdvertisingParser.fromBytes(advertisingData).lockBluetoothVersion.isModule()

    /**
     * Activity is read from the power state block of the advertisement, not from a connected
     * query.
     */
    val active: Boolean
        get() = AdvertisingParser.fromBytes(advertisingData).powerState.isActive()

    val hasActivityLogs: Boolean?
        get() = AdvertisingParser.fromBytes(advertisingData).powerState.hasActivityLogs()

    /**
     * Check if the lock is open or not.
     *
     * @return True if the lock is open, false if not.
     */
    fun isLockOpen(operationId: Int? = null): Single<Boolean> {
        // Single.defer moves the key lookup, the choice of id and the encoding of the request to
        // subscription time. A missing key therefore reaches the subscriber as onError instead of
        // being thrown at call time, and every new subscription builds and sends a new request
        // with its own id.
        return Single.defer {
            // connectionKeyBytes returns the admin key or the guest AES key. Under
            // LockCredentials.Empty, as on a pairing connection, it returns null, and the Single
            // fails with InvalidKeyException before anything is written.
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            // When no id is passed, the absolute value of a random Int is used. The same id goes
            // into the request and into sendCommand's filter, and that is how the reply is tied to
            // this call.
            val id = operationId ?: Math.abs(Random().nextInt())
            // sendCommand resolves with the first decoded message that carries this id, and
            // BooleanValueExtractor maps that message to the returned Boolean.
            sendCommand(id, GetStatusRequest(key, id).encode())
                .map(BooleanValueExtractor)
        }
    }

    /** Check battery level */
    fun getBatteryLevel(operationId: Int? = null): Single<Int> {
        return Single.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // This follows the same deferred sequence of key, id and sendCommand as isLockOpen,
            // and IntegerValueExtractor maps the reply to an Int.
            sendCommand(id, GetBatteryLevelRequest(key, id).encode())
                .map(IntegerValueExtractor)
        }
    }

    /**
     * Get logs from the lock.
     *
     * @param sinceEpochMilliseconds Epoch time in milliseconds from which to retrieve logs.
     */
    fun getLogs(sinceEpochMilliseconds: Long? = null, operationId: Int? = null): Single<Pair<ActivityLog?, Boolean>> {
        return Single.defer {
            // A null value means no start time is sent. Zero is accepted and only negative values
            // are rejected; for example, -1 fails with InvalidInputException even before the key
            // is checked.
            if (sinceEpochMilliseconds != null && sinceEpochMilliseconds < 0L) {
                throw InvalidInputException("Int value must be greater than 0")
            }
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // ActivityLogMapper is given this lock along with the reply and produces the returned
            // pair of an optional ActivityLog and a Boolean.
            sendCommand(id, GetLogsRequest(key, sinceEpochMilliseconds, id).encode())
                .map(ActivityLogMapper(this))
        }
    }

    /** Reads the NB-IoT module status. */
    fun getNbStatus(operationId: Int?): Single<NbStatus> {
        // operationId has no default here, so a caller passes null explicitly to get a random id.
        return Single.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            sendCommand(id, GetNbStatusRequest(key, id).encode())
                .map(StatusDataMapper)
        }
    }

    /** Get power state from the lock. */
    fun getPowerState(operationId: Int?): Single<PowerState> {
        return Single.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // This sends the same GetBatteryLevelRequest as getBatteryLevel. Only the mapping
            // differs: TripleValueMapper builds a PowerState from the reply.
            sendCommand(id, GetBatteryLevelRequest(key, id).encode())
                .map(TripleValueMapper)
        }
    }

    /** Get time from the lock. */
    fun getTime(operationId: Int? = null): Single<Long> {
        return Single.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // LongValueExtractor maps the reply to the lock's time as a Long.
            sendCommand(id, GetTimeRequest(key, id).encode())
                .map(LongValueExtractor)
        }
    }

    /** Get the firmware version. */
    fun getFirmwareVersion(operationId: Int? = null): Single<ByteArray> {
        return Single.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // This request is sent as PasswordRequest, and LockDataExtractor returns the version
            // as raw bytes without parsing them.
            sendCommand(id, PasswordRequest(key, id).encode())
                .map(LockDataExtractor)
        }
    }

    /** Get the detailed lock status. */
    fun getLockStatus(operationId: Int?): Single<LockStatus> {
        return Single.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // This shares GetStatusRequest with isLockOpen, but LockResultMapper builds the whole
            // LockStatus instead of a single flag.
            sendCommand(id, GetStatusRequest(key, id).encode())
                .map(LockResultMapper)
        }
    }

    /**
     * Reads a file from the lock.
     *
     * @param fileId The fileId to read.
     */
    fun getFile(fileId: FileId?): Single<ByteArray> {
        // A new FileTransfer is created on every call, so no transfer state carries over from one
        // read to the next. The object is given this lock to send its commands through.
        return FileTransfer(this).getFile(fileId)
    }

    /**
     * Reads a file from the lock.
     *
     * @param ctrlMsg The control message to send together with the command.
     * @param fileId The fileId to read.
     * @param biggestChunkSize The biggest chunk size that this app will accept.
     */
    fun getFile(
        ctrlMsg: FileControlMessage?,
        fileId: FileId?,
        biggestChunkSize: Int?,
        operationId: Int?
    ): Single<FileTransferResult> {
        return Single.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // A null ctrlMsg or fileId becomes a null field in the request through ?.intValue. The
            // sendFile overload rejects the same nulls before deferring.
            sendCommand(id, GetFileRequest(key, ctrlMsg?.intValue, fileId?.intValue, biggestChunkSize, id).encode())
                .map(KeyDataMapper)
        }
    }

    /** Sends a file to the lock. */
    fun sendFile(fileId: FileId?, content: ByteArray?): Completable {
        // As with getFile, each call creates its own FileTransfer, which is given this lock to
        // write through.
        return FileTransfer(this).writeFile(fileId, content)
    }

    /** Sends a file to the lock with the given transfer options. */
    fun sendFile(
        ctrlMsg: FileControlMessage?,
        fileId: FileId?,
        totalPayloadSize: Int?,
        biggestChunkSize: Int?,
        previousStartingPayloadOffset: Int?,
        payload: ByteArray?,
        operationId: Int?
    ): Single<FileTransferResult> {

        // These two checks run when sendFile is called, before Single.defer is reached, so a null
        // ctrlMsg or fileId throws straight to the caller. The key check below runs inside the
        // lambda instead. The smart casts let ctrlMsg.value and fileId.value be read without ?.
        // further down.
        if (ctrlMsg == null) {
            throw InvalidInputException("ctrlMsg must not be null")
        }

        if (fileId == null) {
            throw InvalidInputException("fileId must not be null")
        }

        return Single.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // The reply is cast to SendFileResponse, and a reply of any other type fails the
            // Single with ClassCastException. A non-zero result code becomes the exception from
            // translateLockResultCodeToException. A result of 0 with packSize 128 yields
            // FileTransferResult(packSize = 128).
            sendCommand(
                id,
                SendFileRequest(
                    key,
                    ctrlMsg.intValue,
                    fileId.intValue,
                    totalPayloadSize,
                    biggestChunkSize,
                    previousStartingPayloadOffset,
                    payload,
                    id
                ).encode()
            ).map { message -> (message as SendFileResponse).let { if (it.result != 0) throw translateLockResultCodeToException(it.result) else FileTransferResult(packSize = it.packSize) } }
        }
    }

    /** Pair the lock. The default timezone will be used. */
    fun pair(
        masterPin: String?,
        unixTime: Int?,
        adminPw: ByteArray?,
        dstTimes: Collection<DaylightSavingTime>,
        countryCode: ByteArray?
    ): Single<String> {
        return Single.defer {
            // startPairing runs the pairing exchange up to PairingDataV5.
            // DefaultStringCharacteristicReader then produces the returned String, and this
            // overload passes no timezone.
            startPairing(masterPin, adminPw, unixTime, dstTimes, countryCode)
                .flatMap(DefaultStringCharacteristicReader(this)::invoke)
        }
    }

    /** Pair the lock with the given timezone. */
    fun pair(
        masterPin: String?,
        unixTime: Int?,
        adminPw: ByteArray?,
        dstTimes: Collection<DaylightSavingTime>,
        countryCode: ByteArray?,
        timezone: String
    ): Single<String> {
        return Single.defer {
            // This is the same pairing flow as the overload above, except that
            // StringCharacteristicReader also receives the timezone.
            startPairing(masterPin, adminPw, unixTime, dstTimes, countryCode)
                .flatMap(StringCharacteristicReader(this, timezone)::invoke)
        }
    }

    /**
     * Pairs using data that was obtained from the server beforehand.
     *
     * @param prePairingData The pre-pairing data string.
     * @param timezone The timezone / time tag representing the daylight saving periods.
     */
    fun pair(
        prePairingData: String,
        timezone: String
    ): Single<String> {
        return Single.defer {
            // decodeRanges runs inside defer, so anything it throws reaches the subscriber as
            // onError. The decoded ranges then go through CollectionPageLoader and
            // StringLookupMapper, each built with this lock. startPairing is not called on this
            // path.
            Single.just(serverDataObjectHandler.decodeRanges(prePairingData))
                .flatMap(CollectionPageLoader(this)::invoke)
                .flatMap(StringLookupMapper(this, timezone)::invoke)
        }
    }

    /** Reverts the lock back to its unpaired state. */
    fun unpair(): Completable {
        // This passes null for replaceAll, so UnpairRequest gets no value for that field.
        return unpair(null)
    }

    /**
     * Reverts the lock back to its unpaired state.
     *
     * @param replaceAll Passed on to the unpair command.
     */
    fun unpair(replaceAll: Boolean?): Completable {
        return Completable.defer {
            // pairedStatus is read at subscription time, so an advertisement that arrives between
            // the call and the subscribe decides the outcome.
            if (!pairedStatus) {
                throw InvalidStateException("Lock is not paired.")
            }
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            // This overload takes no operationId, so a random id is always drawn for the request.
            val id = Math.abs(Random().nextInt())
            // The reply goes through UnpairResultVerifier, and PairedStatusResetter, built with
            // this lock, turns the checked result into the returned Completable.
            sendCommand(id, UnpairRequest(key, replaceAll, id).encode())
                .map(UnpairResultVerifier)
                .flatMapCompletable(PairedStatusResetter(this))
        }
    }

    /**
     * Informs the lock that pairing is now valid.
     *
     * @param endTimeMillis Passed to the pairing connection to build the commit payload.
     */
    fun commitPairing(endTimeMillis: Int): Completable {
        return Completable.defer {
            // The checks run in a Completable that andThen chains in front of the callable.
            // generateCommit is therefore reached only after the lock was seen as unpaired and
            // pairingConnection as non-null, which is the state that startPairing leaves behind.
            Completable.fromAction {
                if (pairedStatus) {
                    throw InvalidStateException("Invalid paired state.")
                }
                if (pairingConnection == null) {
                    throw InvalidStateException("Pair lock was not called first.")
                }
            }.andThen(Single.fromCallable {
                // generateCommit builds the commit payload from endTimeMillis and the state that
                // PairingConnection kept during startPairing.
                val payload = pairingConnection!!.generateCommit(endTimeMillis)
                // A null payload and a zero-length payload are both treated as delivery failures,
                // so PairingCompleteHandler never receives an empty payload.
                if (payload == null || payload.isEmpty()) {
                    throw CommandDeliveryException("Payload is null.")
                }
                payload
            }).flatMapCompletable(PairingCompleteHandler(this))
        }
    }

    /**
     * Listens to the notifications sent from the lock.
     *
     * @returns Observable to the notification commands.
     */
    fun lockNotifications(): Observable<Notification> {
        return Observable.defer {
            // messageSubject is a PublishSubject, so a subscriber sees only messages decoded after
            // it subscribes. Under an Empty key onPayloadReceived decodes nothing, so no
            // notification arrives on a pairing connection.
            messageSubject
                .filter(ProtocolMessageFilter)
                .map(NotificationExtractor)
        }
    }

    /**
     * Requests the IglooLock to make an attempt to connect to it.
     *
     * @param context current application context
     * @param accessToken Key string to connect with. Keep null to connect for pairing.
     *
     * @return Observable to observe when the connection becomes valid and ready to send/receive commands.
     */
    fun connectByStringKey(
        context: Context,
        accessToken: String? = null
    ): Observable<IglooLock> {
        return Observable.defer {
            // When quick unlock is active and on start for this lock name, its Bluetooth
            // operations are suspended before connecting. A null accessToken means
            // LockCredentials.Empty, which connect refuses for a paired lock.
            if (isQuickUnlockActive(context, name)) {
                QuickUnlockManager.suspendBluetoothOps(context, name)
            }
            // decodeKeys runs inside defer, so a malformed token reaches the subscriber as onError
            // instead of being thrown to the caller.
            connect(context, if (accessToken != null) serverDataObjectHandler.decodeKeys(accessToken) else LockCredentials.Empty.INSTANCE)
        }
    }

    internal fun connectByStringKeyAutoUnlock(
        context: Context,
        passToken: String?
    ): Observable<IglooLock> {
        // Unlike connect, a connection that is already live or pending is not an error here. It is
        // torn down and a new attempt starts two seconds later.
        return Observable.defer {
            if (passToken != null) {
                // Only STATE_CONNECTED and STATE_CONNECTING count as busy. A lock that is
                // DISCONNECTING takes the direct connect path.
                if (atomicState.get() != BluetoothProfile.STATE_CONNECTED && atomicState.get() != BluetoothProfile.STATE_CONNECTING) {
                    connect(context, serverDataObjectHandler.decodeKeys(passToken))
                } else {
                    // Drop the current connection and retry after a short delay.
                    bluetoothGattHelper.disconnect()
                    // The timer emits once after 2 seconds, and LockConnectHandler, built with
                    // this lock, passToken and context, makes the next attempt from that tick.
                    Observable.timer(2L, TimeUnit.SECONDS)
                        .flatMap(LockConnectHandler(this, passToken, context)::invoke)
                }
            } else {
                // A null passToken fails at subscription with InvalidKeyException, and the current
                // connection is left as it is.
                Observable.error<IglooLock>(InvalidKeyException("no key provided for auto unlock connection"))
            }
        }
    }

    /**
     * Listen to connection state changes to the lock.
     *
     * @return Observable for when the lock changes its connection state.
     */
    fun observeConnectionStateChange(): Observable<BluetoothConnectionState> {
        // connectionStateSubject is a BehaviorSubject, so a new subscriber first gets the last
        // state pushed by updateConnectionState, if there is one. distinctUntilChanged then drops
        // any state that equals the one just before it, according to BluetoothConnectionState's
        // equals.
        return connectionStateSubject.distinctUntilChanged()
    }

    /**
     * Listens to the RSSI value from the current connection to the lock.
     *
     * @return Observable to listen for RSSI information.
     */
    internal fun observeConnectedLockRssi(initDelayMillis: Long?): Observable<Int> {
        // This is not deferred. The paired and key checks run, and polling starts, when this
        // method is called, even if the returned Observable is never subscribed. Disposing the
        // returned stream, a disconnect or cancelling a connect stops the polling.
        return when {
            !pairedStatus -> {
                Observable.error(InvalidStateException("Lock is not paired."))
            }
            connectionKeyBytes() == null -> {
                Observable.error(InvalidStateException("No connection key found."))
            }
            else -> {
                // The previous poller is disposed first, so repeated calls leave only one interval
                // running.
                rssiSubscription?.dispose()
                // Observable.interval uses its period as the first delay as well. With the default
                // of 500 ms, the first read starts 500 ms after the call and the next ones follow
                // every 500 ms, so initDelayMillis sets both the first delay and the period.
                rssiSubscription = Observable.interval(initDelayMillis ?: 500L, TimeUnit.MILLISECONDS)
                    .timeInterval()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // readRemoteRssi only requests a reading. The value comes back later
                        // through onReadRemoteRssi, which pushes it into rssiSubject. The ticks
                        // are observed on the Android main thread.
                        bluetoothGattHelper.readRemoteRssi()
                    }

                // distinctUntilChanged passes only changes: readings of -60, -60 and -62 arrive as
                // -60 and -62. doOnDispose stops the poller when the subscriber leaves, but the
                // subject stays open for later calls.
                rssiSubject.distinctUntilChanged().doOnDispose {
                    rssiSubscription?.dispose()
                }
            }
        }
    }

    fun addCards(duration: Int?, cardIds: List<ByteArray>?, operationId: Int? = null): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // A null cardIds leaves the card field of AddCardRequest null. Otherwise each id is
            // wrapped in a Keycard and encodeCardEntries packs them in list order into a single
            // array.
            val cards = if (cardIds != null) encodeCardEntries(cardIds.map { Keycard(it) }) else null
            val request = AddCardRequest(key, duration, cards, id)
            sendCommand(id, request.encode())
                .flatMapCompletable(StorageStatusMapper)
        }
    }

    fun addFaceId(faceId: Int?, operationId: Int?): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // The face id is carried in PayloadRequest, and StatusCompleteOnSuccess turns the
            // reply into completion or an error.
            sendCommand(id, PayloadRequest(key, faceId, id).encode())
                .flatMapCompletable(StatusCompleteOnSuccess)
        }
    }

    fun addFingerprint(
        timeOffset: Int?,
        type: Int?,
        fpId: Int?,
        operationId: Int?
    ): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // The time offset, type and fingerprint id are forwarded unchecked, and
            // SettingCompleteOnSuccess decides whether the reply counts as success.
            sendCommand(id, AddFingerprintRequest(key, timeOffset, type, fpId, id).encode())
                .flatMapCompletable(SettingCompleteOnSuccess)
        }
    }

    /** Adds a group key. */
    fun addGroupKey(groupKeyId: Long, encKey: ByteArray, signKey: ByteArray, signType: SignType?, operationId: Int?): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // signType is optional and is sent as its intValue, or as null when absent.
            sendCommand(id, SetKeysRequest(key, groupKeyId, encKey, signKey, signType?.intValue, id).encode())
                .flatMapCompletable(LockResultUnitCheck)
        }
    }

    /** Adds and/or updates a lock, using the given guest key string. */
    fun addLock(lockId: String?, accessKey: String?, enable: Boolean?, operationId: Int?): Completable {
        return Completable.defer {
            val id = operationId ?: Math.abs(Random().nextInt())
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            // A non-null accessKey is decoded into LockCredentials, and a null accessKey gives
            // null. A null result fails the Guest check below in the same way as an Admin or Empty
            // key.
            val lockKey = if (accessKey != null) serverDataObjectHandler.decodeKeys(accessKey) else null
            // After this check the smart cast lets guestToken, password and guestAesKey be read
            // directly from lockKey.
            if (lockKey !is LockCredentials.Guest) {
                throw InvalidKeyException("Invalid key given.")
            }
            // lockId is encoded with the platform default charset, whereas PIN strings elsewhere
            // use String.toByteArray, which encodes as UTF-8.
            val lockIdBytes = lockId?.toByteArray(Charset.defaultCharset())
            sendCommand(
                id,
                SetAuthDataRequest(
                    key,
                    lockIdBytes,
                    lockKey.guestToken,
                    lockKey.password,
                    lockKey.guestAesKey,
                    enable,
                    id
                ).encode()
            ).flatMapCompletable(NullableLockAckCheck)
        }
    }

    /** Blacklists a guest key. */
    fun blacklistGuestKey(keyId: Int, startTime: Long?, endTime: Long?, operationId: Int? = null): Completable {
        return Completable.defer {
            // && binds more tightly than ||, so the condition is a negative startTime or a
            // negative endTime. For example, startTime -5 fails, and startTime null with endTime
            // 10 passes.
            if (startTime != null && startTime < 0L || endTime != null && endTime < 0L) {
                throw InvalidInputException("Int inputs must be greater than 0.")
            }
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // FourthVoidResultValidator checks the reply, and ignoreElement keeps only completion
            // or error.
            sendCommand(id, BlacklistGuestKeyRequest(key, keyId, startTime, endTime, id).encode())
                .map(FourthVoidResultValidator)
                .ignoreElement() ?: throw ConnectionException("Must connect to device before attempting bluetooth operation.", null)
        }
    }

    /** Calibrates the lock */
    fun calibrate(direction: CalibrationDirection?, operationId: Int?): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // The mapped reply is discarded. Once sendCommand yields a message, this Completable
            // completes, and it fails only if the key lookup, the write or the reply handling
            // fails.
            sendCommand(id, CalibrateRequest(key, direction?.intValue, id).encode())
                .flatMapCompletable { Completable.fromAction { } }
        }
    }

    /** Configures a peripheral lock. */
    fun configPeriphLock(lockId: String, type: PeripheralType, data: ByteArray?, operationId: Int?): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // Here lockId is non-null, so its bytes are always present, and type is required and
            // sent as its intValue.
            val lockIdBytes = lockId.toByteArray(Charset.defaultCharset())
            sendCommand(id, DataRequest(key, lockIdBytes, type.intValue, data, id).encode())
                .flatMapCompletable(TimeCompleteOnSuccess)
        }
    }

    /** Create a time based PIN. */
    fun createPin(pin: String, type: PinType?, validFrom: Long?, validTo: Long?, operationId: Int? = null): Completable {
        return Completable.defer {
            // With the default bounds, matchesPinLength accepts 1 to 12 digits: "1234" passes,
            // while "12a4" and a 13-digit string fail.
            if (!matchesPinLength(pin)) {
                throw InvalidInputException("Invalid PIN. Digits only.")
            }
            // This uses the same grouping as in blacklistGuestKey: a negative validFrom or a
            // negative validTo is rejected, and null values pass.
            if (validFrom != null && validFrom < 0L || validTo != null && validTo < 0L) {
                throw InvalidInputException("Int inputs must be greater than 0.")
            }
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // String.toByteArray encodes as UTF-8, so each PIN digit becomes one byte.
            sendCommand(id, CreatePinRequest(key, pin.toByteArray(), validFrom, validTo, type?.intValue, id).encode())
                .map(LockVoidVerifier)
                .ignoreElement() ?: throw ConnectionException("Must connect to device before attempting bluetooth operation.", null)
        }
    }

    /**
     * Sends a custom request to the lock.
     *
     * @param key Key to use instead of the current connection key.
     * @param payload Payload to send to the lock.
     */
    fun debugRequest(
        key: ByteArray? = null,
        payload: ByteArray? = null,
        operationId: Int? = null
    ): Single<ByteArray> {
        return Single.defer {
            // An explicit key takes priority over the stored credentials, so this works on a
            // connection whose key is Empty. writePayload still chooses the characteristic from
            // connectionKey, so under Empty the request goes to the pairing characteristic.
            val requestKey = key ?: connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // PayloadExtractor returns the reply's bytes as the result.
            sendCommand(id, PasswordRequest2(requestKey, payload, id).encode())
                .map(PayloadExtractor)
        }
    }

    /** Deletes registered cards. */
    fun deleteCards(duration: Int?, operationId: Int? = null): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // This sends the same DeleteCardRequest as enableCardDeregistration. Only the reply
            // mapper, CompletionMapper, differs.
            sendCommand(id, DeleteCardRequest(key, duration, id).encode())
                .flatMapCompletable(CompletionMapper)
        }
    }

    /** Deletes a face ID. */
    fun deleteFaceIdByUid(faceId: Int?, operationId: Int?): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // The face id is carried in PasswordValueRequest, and SimpleStatusMapper decides
            // success.
            sendCommand(id, PasswordValueRequest(key, faceId, id).encode())
                .flatMapCompletable(SimpleStatusMapper)
        }
    }

    /** Deletes a fingerprint. */
    fun deleteFingerprint(fingerprintId: Int?, operationId: Int?): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // A null fingerprintId is forwarded unchecked, and FifthStatusMapper decides success.
            sendCommand(id, DeleteFingerprintRequest(key, fingerprintId, id).encode())
                .flatMapCompletable(FifthStatusMapper)
        }
    }

    /** Deletes a fingerprint by its uid. */
    fun deleteFingerprintByUid(fingerprintId: Int?, operationId: Int?): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // This is the uid-based counterpart of deleteFingerprint, with its own request type
            // and ResponseCompleteOnSuccess as mapper.
            sendCommand(id, DeleteFingerprintByUidRequest(key, fingerprintId, id).encode())
                .flatMapCompletable(ResponseCompleteOnSuccess)
        }
    }

    /**
     * Deletes a group key.
     *
     * @param groupKeyId Group key ID.
     */
    fun deleteGroupKey(groupKeyId: Long, operationId: Int?): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // The Long group key id is carried in TimedDataRequest.
            sendCommand(id, TimedDataRequest(key, groupKeyId, id).encode())
                .flatMapCompletable(FlagCompleteOnSuccess)
        }
    }

    /** Deletes a lock. */
    fun deleteLock(lockId: String?, operationId: Int?): Completable {
        return Completable.defer {
            val id = operationId ?: Math.abs(Random().nextInt())
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            // A null lockId is sent as a null field, not rejected. A non-null one is encoded with
            // the platform default charset, as in addLock.
            val lockIdBytes = lockId?.toByteArray(Charset.defaultCharset())
            // The request object here is EncryptedDataResponse, and its encode output is what
            // writePayload sends.
            sendCommand(id, EncryptedDataResponse(key, lockIdBytes, id).encode())
                .flatMapCompletable(NullableLockResultCheck)
        }
    }

    /** Deletes a PIN. */
    fun deletePin(currentPin: String, operationId: Int? = null): Completable {
        return Completable.defer {
            // The PIN to delete must be 1 to 12 digits, the same rule that createPin enforces.
            if (!matchesPinLength(currentPin)) {
                throw InvalidInputException("Invalid PIN. Digits only.")
            }
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            sendCommand(id, DeletePinRequest(key, currentPin.toByteArray(), id).encode())
                .map(LockAckVoidCheck)
                .ignoreElement() ?: throw ConnectionException("Must connect to device before attempting bluetooth operation.", null)
        }
    }

    /** Deregisters a card. */
    fun deregisterCard(cardId: ByteArray?, operationId: Int? = null): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // cardId is passed on as given, including null.
            sendCommand(id, DeleteCardUidRequest(key, cardId, id).encode())
                .flatMapCompletable(LockUnitAckCheck)
        }
    }

    /** Edits a PIN. The new PIN is only sent when it differs from the current one. */
    fun editPin(
        currentPin: String,
        newPin: String?,
        type: PinType?,
        startTime: Long?,
        expiryTime: Long?,
        operationId: Int? = null
    ): Completable {
        return Completable.defer {
            // currentPin must be 1 to 12 digits, and so must newPin when it is given. For example,
            // current "1234" with new "12" passes, and new "abc" fails.
            if (!matchesPinLength(currentPin) || newPin != null && !matchesPinLength(newPin)) {
                throw InvalidInputException("Invalid PIN. Digits only.")
            }
            // A negative startTime or a negative expiryTime fails. A null leaves that bound unset.
            if (startTime != null && startTime < 0L || expiryTime != null && expiryTime < 0L) {
                throw InvalidInputException("Int inputs must be greater than 0.")
            }
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            val currentPinBytes = currentPin.toByteArray()
            // A newPin that is null or equal to currentPin is sent as null, so only the timing or
            // type change is requested. For example, current "1234" with new "1234" gives
            // newPinBytes null.
            val newPinBytes = if (newPin == currentPin || newPin == null) null else newPin.toByteArray()
            sendCommand(
                id,
                EditPinRequest(key, currentPinBytes, newPinBytes, startTime, expiryTime, type?.intValue, id).encode()
            ).map(UnitResultChecker)
                .ignoreElement() ?: throw ConnectionException("Must connect to device before attempting bluetooth operation.", null)
        }
    }

    fun enableAutoUnlock(isEnable: Boolean?, minRssi: Int?, operationId: Int? = null): Completable {
        return Completable.defer {
            // Only an explicit true needs minRssi. false or null passes with a null minRssi.
            if (isEnable != null && isEnable && minRssi == null) {
                throw InvalidInputException("Cannot enable with null for minRssi.")
            }
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            sendCommand(id, EnableAutoUnlockRequest(key, isEnable, minRssi, id).encode())
                .map(VoidResultValidator)
                .ignoreElement() ?: throw ConnectionException("Must connect to device before attempting bluetooth operation.", null)
        }
    }

    /** Enables deregistering of cards. */
    fun enableCardDeregistration(duration: Int?, operationId: Int? = null): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // This is the same request as deleteCards, with EmptyResultMapper interpreting the
            // reply.
            sendCommand(id, DeleteCardRequest(key, duration, id).encode())
                .flatMapCompletable(EmptyResultMapper)
        }
    }

    /** Enables registering of cards. */
    fun enableCardRegistration(duration: Int?, operationId: Int? = null): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // AddCardRequest is sent with a null card list, unlike addCards, which may carry
            // encoded cards.
            sendCommand(id, AddCardRequest(key, duration, null, id).encode())
                .flatMapCompletable(ThirdStatusMapper)
        }
    }

    /** Enables or disables the DFU mode. */
    fun enableDfu(enable: Boolean, operationId: Int? = null): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // The reply goes through ResultCodeVerifier, and ignoreElement keeps only completion
            // or error.
            sendCommand(id, EnableDfuRequest(key, enable, id).encode())
                .map(ResultCodeVerifier)
                .ignoreElement() ?: throw ConnectionException("Must connect to device before attempting bluetooth operation.", null)
        }
    }

    /** Requests the lock for the Certificate Signing Request. */
    fun generatePrKeyCSR(operationId: Int?): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // Only the request is sent here. ModeCompleteOnSuccess turns the reply into
            // completion, and the CSR itself is not returned by this method.
            sendCommand(id, GenerateCsrRequest(key, id).encode())
                .flatMapCompletable(ModeCompleteOnSuccess)
        }
    }

    /** Locks the door. */
    fun lock(timeNow: Long?, operationId: Int? = null): Completable {
        return Completable.defer {
            // A negative timeNow is rejected, and null is allowed and sent as null.
            if (timeNow != null && timeNow < 0L) {
                throw InvalidInputException("Int value must be greater than 0")
            }
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            sendCommand(id, LockRequest(key, timeNow, id).encode())
                .map(LockResultVoidCheck)
                .ignoreElement() ?: throw ConnectionException("Must connect to device before attempting bluetooth operation.", null)
        }
    }

    /** Unlocks the door. */
    fun unlock(timeNow: Long?, operationId: Int? = null): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // UnlockResultVerifier checks the reply, and the Completable completes once the reply
            // has passed that check.
            sendCommand(id, UnlockRequest(key, timeNow, id).encode())
                .map(UnlockResultVerifier)
                .ignoreElement()
        }
    }

    /** Removes a guest key from the blacklist. */
    fun unblacklistGuestKey(keyId: Int, operationId: Int? = null): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // CommandResultVerifier checks the reply before ignoreElement drops its value.
            sendCommand(id, UnblacklistGuestKeyRequest(key, keyId, id).encode())
                .map(CommandResultVerifier)
                .ignoreElement() ?: throw ConnectionException("Must connect to device before attempting bluetooth operation.", null)
        }
    }

    /** Revokes the pass with the given key id. */
    fun revokePass(keyId: Int, operationId: Int?): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // The key id is carried in DataValueRequest, and FirstStatusMapper decides success.
            sendCommand(id, DataValueRequest(key, keyId, id).encode())
                .flatMapCompletable(FirstStatusMapper)
        }
    }

    /** Reset all PINs in the lock with a newly generated 16 byte PIN key. */
    fun resetPins(operationId: Int? = null): Single<String> {
        return Single.defer {
            // A new array of 16 bytes is filled from SecureRandom to form the PIN key. The
            // overload below is then called with null activation time and null DST periods.
            val pinKey = ByteArray(16)
            SecureRandom().nextBytes(pinKey)
            resetPins(pinKey, null, null, operationId)
        }
    }

    /** Reset all PINs in the lock using the given 16 byte PIN key. */
    fun resetPins(
        pinKey: ByteArray,
        activationTime: Int? = null,
        dstTimes: Collection<DaylightSavingTime>? = null,
        operationId: Int? = null
    ): Single<String> {
        return Single.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            // Exactly 16 bytes are accepted, so 15 or 17 fail with InvalidInputException. This
            // runs after the key lookup, so a missing key is reported first.
            if (pinKey.size != 16) {
                throw InvalidInputException()
            }
            val id = operationId ?: Math.abs(Random().nextInt())
            // Each DaylightSavingTime becomes a record through toRecord, and ByteArrayMerger joins
            // the records in collection order. A null collection leaves the field null.
            val dstBytes = if (dstTimes != null) ByteArrayMerger.merge(dstTimes.map { it.toRecord() }) else null
            // BytesToStringOrDefault receives the PIN key that was sent, and it produces the
            // returned String from the reply.
            sendCommand(id, SetPinKeyRequest(key, pinKey, activationTime, dstBytes, id).encode())
                .map(BytesToStringOrDefault(pinKey))
        }
    }

    /** Sets an algo pass configuration. */
    fun setAlgoPassConfig(
        random: ByteArray,
        signPubKey: ByteArray,
        verifyPayload: ByteArray,
        signType: SignType,
        operationId: Int?
    ): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // The random, public key, verify payload and sign type are forwarded as given.
            // signType is required here, unlike in addGroupKey.
            sendCommand(
                id,
                HandshakeRequest(key, random, signPubKey, verifyPayload, signType.intValue, id).encode()
            ).flatMapCompletable(CompleteOnSuccess)
        }
    }

    /** Sets the auto relock. */
    fun setAutoRelock(isEnable: Boolean, countdown: Int, operationId: Int? = null): Completable {
        return Completable.defer {
            // Zero is accepted and only negative countdowns fail. For example, -1 throws before
            // the key lookup.
            if (countdown < 0) {
                throw InvalidInputException("Int value must be greater than 0.")
            }
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // countdown comes before isEnable in the request arguments, the reverse of this
            // method's parameter order.
            sendCommand(id, SetAutorelockRequest(key, countdown, isEnable, id).encode())
                .map(AutorelockResultVerifier)
                .ignoreElement()
        }
    }

    /** Sets several common settings in one command. */
    fun setCommonSettings(
        appCount: Int?,
        autoRelock: Boolean?,
        autoRelockTime: AutoRelockTime?,
        bleSecurity: BleSecurity?,
        bleSecurityLvl: Boolean?,
        blePulse: Boolean?,
        bleRange: Int?,
        bootLock: Int?,
        bottomSensor: Int?,
        jamAlert: Boolean?,
        keypadSecurity: KeypadSecurity?,
        factoryPin: String?,
        countdownInMilliseconds: Int?,
        mode: OperatingMode?,
        modeIndicator: Int?,
        savePower: Boolean?,
        unlatchFormat: Boolean?,
        operationId: Int? = null
    ): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            // A factory PIN must be 4 to 16 digits: "123" fails and "1234" passes, and a null
            // factoryPin skips the check. The key lookup comes first here, so a missing key is
            // reported before a bad PIN.
            if (factoryPin != null && !matchesPinLength(factoryPin, 4, 16)) {
                throw InvalidInputException("Factory Pin length should be between 4 to 16 digits.")
            }
            val id = operationId ?: Math.abs(Random().nextInt())
            // Each optional enum is sent as its intValue or null, factoryPin as UTF-8 bytes, and
            // every other null value as a null field. The lock receives all of these settings in a
            // single command.
            sendCommand(
                id,
                SetCommonSettingsRequest(
                    key,
                    appCount,
                    autoRelock,
                    autoRelockTime?.intValue,
                    bleSecurity?.intValue,
                    bleSecurityLvl,
                    blePulse,
                    bleRange,
                    bootLock,
                    bottomSensor,
                    jamAlert,
                    keypadSecurity?.intValue,
                    factoryPin?.toByteArray(),
                    countdownInMilliseconds,
                    mode?.intValue,
                    modeIndicator,
                    savePower,
                    unlatchFormat,
                    id
                ).encode()
            ).flatMapCompletable(AccessCompleteOnSuccess)
        }
    }

    /** Sets the daylight saving periods. */
    fun setDaylightSaving(dstTimes: Collection<DaylightSavingTime>?, operationId: Int? = null): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // This builds the same merged DST records as resetPins. A null collection gives a null
            // field, and an empty collection merges an empty list.
            val dstBytes = if (dstTimes != null) ByteArrayMerger.merge(dstTimes.map { it.toRecord() }) else null
            sendCommand(id, SetDaylightSavingRequest(key, dstBytes, id).encode())
                .flatMapCompletable(LockAckCheck)
        }
    }

    fun setFunctions(functions: Int?, operationId: Int?): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // The functions value is forwarded in PasswordRequest3, and LockUnitCheck interprets
            // the reply.
            sendCommand(id, PasswordRequest3(key, functions, id).encode())
                .flatMapCompletable(LockUnitCheck)
        }
    }

    /**
     * Sets the master PIN of the lock.
     *
     * @param pin Master PIN, digits only.
     */
    fun setMasterPin(pin: String, operationId: Int? = null): Completable {
        return Completable.defer {
            // The master PIN must be 1 to 12 digits. "00000" passes and "12 34" fails on the
            // space.
            if (!matchesPinLength(pin)) {
                throw InvalidInputException("Invalid PIN. Digits only.")
            }
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            sendCommand(id, SetMasterPinRequest(key, pin.toByteArray(), id).encode())
                .map(UnitStatusChecker)
                .ignoreElement() ?: throw ConnectionException("Must connect to device before attempting bluetooth operation.", null)
        }
    }

    /**
     * Sets the maximum number of incorrect passcodes before the lock triggers its lock down function.
     *
     * @param lockdownEnabled Determines whether the lock should lock down.
     * @param lockdownAttempts Maximum number of incorrect passcodes before lockdown.
     */
    fun setMaxIncorrectPin(lockdownEnabled: Boolean, lockdownAttempts: Int?, operationId: Int? = null): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // lockdownAttempts comes before lockdownEnabled in the request, the reverse of the
            // parameter order, and a null attempt count is sent as null.
            sendCommand(id, SetMaxIncorrectPinRequest(key, lockdownAttempts, lockdownEnabled, id).encode())
                .map(ThirdVoidResultValidator)
                .ignoreElement() ?: throw ConnectionException("Must connect to device before attempting bluetooth operation.", null)
        }
    }

    /** Sets the mode of the lock. */
    fun setMode(
        modeType: ModeType,
        isOpen: Boolean,
        authEnabled: Int?,
        authMinutes: Int?,
        authTimeEpoch: Int?,
        operationId: Int? = null
    ): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // modeType and isOpen are required, and the three auth values may be null.
            sendCommand(
                id,
                SetModeRequest(key, modeType.intValue, isOpen, authEnabled, authMinutes, authTimeEpoch, id).encode()
            ).flatMapCompletable(LockStatusUnitCheck)
        }
    }

    /** Sets network configuration parameters for NB-IoT */
    fun setNbConfig(
        baudRate: Int?,
        bandwidth: Int?,
        host: String?,
        mode: NbMode?,
        data: ByteArray?,
        operationId: Int? = null
    ): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // mode is sent as its intValue, and the host string and data bytes are forwarded
            // unchecked.
            sendCommand(id, SetNbConfigRequest(key, baudRate, bandwidth, host, mode?.intValue, data, id).encode())
                .flatMapCompletable(DeliveryResultMapper)
        }
    }

    fun setNbRegistration(
        kick: String?,
        psk: String?,
        mode: NbMode?,
        connectTimeout: Int?,
        autoReg: Boolean?,
        bandwidth: Int?,
        csq: Int?,
        plmn: String?,
        kick2: String?,
        psk2: String?,
        pCfg: ByteArray?,
        operationId: Int?
    ): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // Both sets of kick and psk strings, plmn and pCfg are forwarded unchecked, and mode
            // is sent as its intValue.
            sendCommand(
                id,
                SetNbRegistrationRequest(
                    key, kick, psk, mode?.intValue, connectTimeout, autoReg, bandwidth,
                    csq, plmn, kick2, psk2, pCfg, id
                ).encode()
            ).flatMapCompletable(NullableStatusCompleteOnSuccess)
        }
    }

    /**
     * Sets the relock alarm.
     *
     * @param enable Whether to enable the relock alarm.
     * @param alarmTime Must be a multiple of 10.
     */
    fun setRelockAlarm(enable: Boolean, alarmTime: Int?, operationId: Int? = null): Completable {
        return Completable.defer {
            // alarmTime % 10 must be 0: 30 and 0 pass, 25 fails, and null skips the check.
            if (alarmTime != null && alarmTime % 10 != 0) {
                throw InvalidInputException("Relock alarm must be a multiple of 10.")
            }
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            sendCommand(id, SetRelockAlarmRequest(key, alarmTime, enable, id).encode())
                .flatMapCompletable(ConfigCompleteOnSuccess)
        }
    }

    fun setSchedule(
        type: PeripheralType,
        authEnabled: Int?,
        add: Boolean,
        endHour: Int?,
        endMinute: Int?,
        startHour: Int?,
        operationId: Int?
    ): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // type is required and sent as its intValue. The hour and minute fields are forwarded
            // without range checks.
            sendCommand(
                id,
                SetPasswordRequest(key, type.intValue, authEnabled, add, endHour, endMinute, startHour, id).encode()
            ).flatMapCompletable(SecondStatusMapper)
        }
    }

    /**
     * Sets the alarm time for when the security alarm gets triggered.
     *
     * @param minute Minute field.
     * @param hour Hour field.
     * @param dayOfMonth Day of month field.
     */
    fun setSecurityAlarmTime(minute: Int, hour: Int, dayOfMonth: Int, operationId: Int?): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // minute, hour and dayOfMonth are forwarded without range checks.
            sendCommand(id, ParamsRequest(key, minute, hour, dayOfMonth, id).encode())
                .flatMapCompletable(LockAckUnitCheck)
        }
    }

    /** Sets the lock time from an Epoch timestamp. */
    fun setTime(time: Long, operationId: Int? = null): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // The key and id are fixed at subscription, as in the other commands, before the
            // Completable is built.
            val completable = sendCommand(id, SetTimeRequest(key, time, id).encode())
                .map(LockAckVerifier)
                .ignoreElement() ?: throw ConnectionException("Must connect to device before attempting bluetooth operation.", null)
            // CompletableExtensions.withLock receives the built Completable and this lock, and its
            // result is what the subscriber gets.
            CompletableExtensions.withLock(completable, this)
        }
    }

    /**
     * Sets the volume of the lock.
     *
     * @param volume Volume between 0 and 100.
     */
    fun setVolume(volume: Int, operationId: Int? = null): Completable {
        return Completable.defer {
            // The bounds are inclusive: 0 and 100 pass, and -1 and 101 fail.
            if (volume < 0 || volume > 100) {
                throw InvalidInputException("Invalid volume. 0 - 100%")
            }
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            sendCommand(id, SetVolumeRequest(key, volume, id).encode())
                .map(SecondVoidResultValidator)
                .ignoreElement() ?: throw ConnectionException("Must connect to device before attempting bluetooth operation.", null)
        }
    }

    /**
     * Sets up WiFi credentials.
     *
     * @param ssid SSID of the WiFi to connect to.
     * @param psk Pre-shared key of the WiFi network.
     * @param username Username to supply to the WiFi.
     * @param credentialCode Credential code.
     * @param hostName Host name.
     */
    fun setWifiConfig(ssid: String?, psk: String?, username: String?, credentialCode: Int?, hostName: String?, operationId: Int?): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // All WiFi values are optional and forwarded as given, and NullableIntegerCheck
            // interprets the reply.
            sendCommand(id, SetWifiConfigRequest(key, ssid, psk, username, credentialCode, hostName, id).encode())
                .flatMapCompletable(NullableIntegerCheck)
        }
    }

    /** Initiates an OTA firmware update. */
    fun startOTA(
        lockType: Int,
        firmwareUrl: String?,
        signatureSize: Int?,
        operationId: Int?
    ): Completable {
        return Completable.defer {
            val key = connectionKeyBytes() ?: throw InvalidKeyException("No connection key found.")
            val id = operationId ?: Math.abs(Random().nextInt())
            // Inside this method, lockType is the Int parameter, which shadows the lockType
            // property. The request object is MessageResponse.
            sendCommand(id, MessageResponse(key, lockType, firmwareUrl, signatureSize, id).encode())
                .flatMapCompletable(FourthStatusMapper)
        }
    }

    /**
     * Three cases are handled. When a disconnection cause is present, every connect observer gets
     * that cause as an error. A plain disconnect gives each observer a ConnectionException. A
     * connect gives each observer this lock. The new state is recorded after every callback.
     */
    override fun onConnectionStateChanged(status: Int, newState: Int, disconnectionCause: Throwable?) {
        connectionStateValue = newState

        // A non-null cause takes priority over newState, so the when below is skipped for it.
        if (disconnectionCause != null) {

            // The loop iterates over a copy because onError disposes the emitter, and the
            // cancellable set in connect then removes it from connectionObservers. Iterating the
            // live HashSet would fail with ConcurrentModificationException.
            for (lockObserver in connectionObservers.toList()) {
                lockObserver.onError(disconnectionCause)
            }
            // The state still goes to atomicState and connectionStateSubject before the early
            // return, and the RSSI poller is stopped.
            updateConnectionState(newState, status)
            rssiSubscription?.dispose()

            return
        }

        when (newState) {
            BluetoothProfile.STATE_DISCONNECTED -> {
                for (lockObserver in connectionObservers.toList()) {
                    // The GATT status is attached to the exception. Each emitter's cancellable
                    // then disconnects, removes itself from the set and stops RSSI polling.
                    lockObserver.onError(ConnectionException("Lock has disconnected.", status))
                }

                rssiSubscription?.dispose()
            }

            BluetoothProfile.STATE_CONNECTED -> {
                // onNext does not remove an emitter, so iterating the live set works here. A
                // connect Observable emits this lock every time the controller reports
                // STATE_CONNECTED.
                for (lockObserver in connectionObservers) {
                    lockObserver.onNext(this)
                }
            }
        }
        // CONNECTING and DISCONNECTING have no branch above but are still recorded here.
        updateConnectionState(newState, status)
    }

    /**
     * Every raw payload goes to payloadSubject whatever the key, and startPairing reads the lock's
     * pairing replies from there. Decoding into a Message happens only for Admin or Guest keys, so
     * under LockCredentials.Empty the bytes stay raw. A payload that arrives with an error is dropped
     * and reaches neither subject.
     */
    override fun onPayloadReceived(payload: ByteArray, characteristic: BluetoothGattCharacteristic, payloadReceivedException: Throwable?) {
        if (payloadReceivedException == null) {
            payloadSubject.onNext(payload)
            val key = connectionKey
            if (key is LockCredentials.Admin || key is LockCredentials.Guest) {
                val receivedCommand: Message = MessageDecoder.decode(payload)

                // Messages that implement ResponseMessage carry their operationId, which
                // sendCommand matches. Any other message is published with a null id.
                val messageType = when (receivedCommand) {
                    is ResponseMessage -> receivedCommand.operationId
                    else -> null
                }

                // Have the responses sent to any interested clients.
                messageSubject.onNext(
                    Pair(
                        messageType,
                        receivedCommand
                    )
                )
            }
        }
    }

    override fun onReadRemoteRssi(rssi: Int, status: Int) {
        // A status of 0 is GATT_SUCCESS. Readings with any other status are dropped, so
        // rssiSubject emits only successful readings.
        if (status == 0) {
            rssiSubject.onNext(rssi)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the name is written and the flags are ignored. createFromParcel then returns the
     * instance registered under that name, so the parcel carries no state of its own.
     */
    override fun writeToParcel(p0: Parcel, p1: Int) {
        SdkLogger.warn(
            "Warning: Using " + IglooLock::class.java.simpleName +
                " as a parcelable can create issues where some instance members are not updated during bluetooth scanning. If you need the latest information, use the instance that is emitted from the scanner."
        )

        p0.writeString(name)
    }

    /**
     * Equality depends only on name and macAddress, so instances that differ in RSSI or
     * advertising data are still equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is IglooLock) {
            if (other.name == name && other.macAddress == macAddress) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // Both hashes are multiplied by 31 and added, so two locks with the same name and MAC
        // address hash alike, which matches equals.
        return name.hashCode() * 31 + macAddress.hashCode() * 31
    }

    /**
     * The returned Completable does nothing until it is subscribed, and each subscription starts
     * its own write. sendCommand subscribes to it only after it has started listening for the
     * reply.
     */
    internal fun writePayload(payloadWithoutHeader: ByteArray?): Completable {
        return Completable.create { emitter ->
            val writeCallback = CompletionObserver(emitter)
            // The key is read once, so a key change during the write does not switch
            // characteristics. The when below has no else and covers Admin, Guest and Empty; a
            // new LockCredentials subtype needs its own characteristic there. A null payload with a key
            // set throws at the !! below; the write completes once every chunk is written.
            val key = connectionKey
            if (key != null) {
                // Each key type writes to its own characteristic.
                val characteristicUuid = when (key) {
                    is LockCredentials.Admin -> characteristicProvider.adminUuid()
                    is LockCredentials.Guest -> characteristicProvider.guestUuid()
                    is LockCredentials.Empty -> characteristicProvider.pairingUuid()
                }
                // The service UUID is the same for every lock, and only the characteristic changes
                // with the key type.
                bluetoothGattHelper.writePayload(
                    payloadWithoutHeader!!,
                    LockGattUuids.lockServiceUuid,
                    characteristicUuid,
                    writeCallback
                )
            } else {
                // Without a key there is no characteristic to choose, so the write fails before
                // reaching the controller.
                emitter.onError(ConnectionException("Tried to start a write to characteristic but connection key is null", null))
            }
        }
    }

    /**
     * Both stores are updated together, so the state read by connect matches what
     * observeConnectionStateChange subscribers receive.
     */
    private fun updateConnectionState(
        state: Int,
        bluetoothHciError: Int
    ) {
        // atomicState is set before the subject emits, so a subscriber that reacts by calling
        // connect already sees the new state.
        atomicState.set(state)

        connectionStateSubject.onNext(BluetoothConnectionState(state, bluetoothHciError))
    }

    private fun isQuickUnlockActive(context: Context, lockName: String): Boolean {
        return QuickUnlockManager.isActivatedAndOnStart(context, lockName)
    }

    /** Checks that the pin consists only of digits, with a length between the given bounds. */
    private fun matchesPinLength(pinString: String, start: Int? = 1, end: Int? = 12): Boolean {
        // The regex is built from the bounds, and matches requires the whole string to fit. The
        // defaults give "[0-9]{1,12}", and setCommonSettings passes 4 and 16 to get "[0-9]{4,16}".
        return Regex("[0-9]{$start,$end}").matches(pinString)
    }

    /** The admin key, or else the guest AES key, of the current connection key. */
    private fun connectionKeyBytes(): ByteArray? {
        // An Admin key wins, so an Admin credential yields adminKey and a Guest credential yields
        // guestAesKey. Empty, or no credential at all, yields null, and the commands then fail
        // with InvalidKeyException.
        val adminKey = (connectionKey as? LockCredentials.Admin)?.adminKey
        if (adminKey != null) {
            return adminKey
        }
        return (connectionKey as? LockCredentials.Guest)?.guestAesKey
    }

    private fun updateAdvertisingData(data: ByteArray) {
        // pairedStatus is taken from the new data before advertisingData is replaced, so both
        // follow the same advertisement.
        pairedStatus = AdvertisingParser.fromBytes(data).powerState.isPaired()
        advertisingData = data
    }

    /**
     * Every subscription validates the current state, stores the key and starts a GATT connection.
     * The Observable emits this lock on each STATE_CONNECTED and ends in an error on a disconnect.
     * Disposing it disconnects and stops RSSI polling.
     */
    internal fun connect(context: Context, key: LockCredentials): Observable<IglooLock> {
        return Observable.defer {
            Observable.create<IglooLock> { emitter ->
                val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
                val bluetoothLeScanner = bluetoothManager?.adapter?.bluetoothLeScanner
                // getBluetoothLeScanner returns null while the adapter is off, so a missing
                // scanner is reported as Bluetooth being disabled. Throwing inside
                // Observable.create turns this into onError.
                if (bluetoothLeScanner == null) {
                    throw BluetoothException("Bluetooth disabled.")
                }
                // A paired lock must be reached with an Admin or Guest key, and an unpaired lock
                // only with LockCredentials.Empty. pairedStatus follows the latest advertisement or
                // pairing result, so this check uses whichever of those came last.
                val paired = pairedStatus
                if (!paired && (key is LockCredentials.Admin || key is LockCredentials.Guest)) {
                    throw InvalidKeyException("Lock unpaired. Did not expect connection key.")
                }
                if (paired && key is LockCredentials.Empty) {
                    throw InvalidKeyException("Lock paired but no connection key provided.")
                }
                // A second connect while one is connected or connecting is refused, so the earlier
                // subscriber keeps the only emitter.
                if (atomicState.get() == BluetoothProfile.STATE_CONNECTED || atomicState.get() == BluetoothProfile.STATE_CONNECTING) {
                    throw BluetoothException("Connection already made. Dispose previous subscription before trying to call connect().")
                }
                // The key is stored before the GATT connection starts, so the first payloads are
                // decoded and written with the new credentials.
                connectionKey = key
                connectionObservers.add(emitter)
                // The cancellable runs on dispose and also after onError, so every way the
                // Observable ends disconnects the session and drops the emitter.
                emitter.setCancellable {
                    bluetoothGattHelper.disconnect()
                    connectionObservers.remove(emitter)
                    rssiSubscription?.dispose()
                }
                bluetoothGattHelper.connect(context, key)
            }
        }
    }

    /** Sends the payload and waits for the response carrying the same operation id. */
    private fun sendCommand(operationId: Int, payloadWithoutHeader: ByteArray): Single<Message> {
        // The first message with this operationId is mapped through ResponseExtractor and becomes
        // the result. A write error, or a reply that fails the mapping, fails the Single.
        return Single.defer {
            // mergeArray subscribes to its sources in order, so the filter on messageSubject is
            // listening before the write starts, and a fast reply is not lost on the
            // PublishSubject. The write's Maybe completes without a value, so only the reply can
            // satisfy firstOrError.
            Maybe.mergeArray(
                messageSubject
                    .filter(IdMatchPredicate(operationId))
                    .firstOrError()
                    .map(ResponseExtractor)
                    .toMaybe(),
                writePayload(payloadWithoutHeader).toMaybe<Message>()
            ).firstOrError()
        }
    }

    /**
     * This is the pairing exchange that pair builds on, and the lock is expected to be connected
     * with LockCredentials.Empty. Step 1 is generated locally, and ChallengeResponseMapper,
     * PairingStep2Handler and PairingStep4Handler carry it through to PairingDataV5. Any error in
     * the chain is passed to ConnectionResetOnError before it reaches the subscriber.
     */
    internal fun startPairing(
        masterPin: String?,
        adminPw: ByteArray?,
        unixTime: Int?,
        dstTimes: Collection<DaylightSavingTime>,
        countryCode: ByteArray?
    ): Single<PairingDataV5> {
        return Single.defer {
            Completable.fromAction {
                if (pairedStatus) {
                    throw InvalidStateException("Lock already paired.")
                }
                // A null masterPin skips the check. A given one must be 1 to 12 digits.
                if (masterPin != null && !matchesPinLength(masterPin)) {
                    throw InvalidInputException("Invalid master pin.")
                }
            }.andThen(Single.fromCallable {
                // Each attempt replaces pairingConnection, so commitPairing always uses the state
                // from the most recent startPairing.
                pairingConnection = PairingConnection()
                // protocolMinorVersion 6 or higher passes true, and anything lower passes null to
                // generateStep1. A null step 1 fails the chain with CommandDeliveryException.
                val newProtocol = if (protocolMinorVersion >= 6) true else null
                pairingConnection!!.generateStep1(newProtocol)
                    ?: throw CommandDeliveryException("Unexpected state. Pairing step 1 empty.")
            }).flatMap(ChallengeResponseMapper(this)::invoke)
                .flatMap(PairingStep2Handler(this, masterPin, countryCode, unixTime, dstTimes, adminPw)::invoke)
                .flatMap(PairingStep4Handler(this)::invoke)
                .doOnError(ConnectionResetOnError(this))
        }
    }

    /**
     * Naming the companion CREATOR gives IglooLock the static CREATOR field that Parcelable
     * requires. Unparcelling resolves to an existing registry instance and never builds a new
     * lock.
     */
    companion object CREATOR : Parcelable.Creator<IglooLock> {
        override fun createFromParcel(parcel: Parcel?): IglooLock {
            println("=======IglooLock createFromParcel=======")
            // A null parcel or a null string fails with NullPointerException through !!, and a
            // name missing from the registry fails with IllegalAccessException in findLockByName.
            return LockRegistry.findLockByName(parcel!!.readString()!!)
        }

        /**
         * The array starts with every slot null, as Parcelable.Creator expects.
         */
        override fun newArray(size: Int): Array<IglooLock?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * This is a process-wide store that keeps a single IglooLock per advertised name. Both methods
     * synchronize on the companion, so scan threads and parcel lookups do not interleave while
     * reading or changing the set.
     */
    class LockRegistry {
        companion object {
            /**
             * This is a HashSet, so equals and hashCode over name and MAC address define
             * duplicates. Lookups here match by name alone.
             */
            private val locks = HashSet<IglooLock>()

            /**
             * Each scan result either refreshes the lock already known under its name or creates
             * and registers a new one. The same instance is returned for a given name until the
             * process ends.
             */
            @Synchronized
            fun createOrUpdateLock(
                rssi: Int,
                name: String,
                macAddress: String,
                bluetoothManufacturerSpecificData: ByteArray,
                handler: Handler,
                bluetoothAdapter: BluetoothAdapter,
                cache: BluetoothStateMonitor?
            ): IglooLock {
                // The lock type comes from the name and the manufacturer data. A lock that is
                // already known keeps the type and session it was created with.
                val lockType = LockTypeResolver.INSTANCE.resolveLockType(name, bluetoothManufacturerSpecificData)
                val lockVersion = AdvertisingParser.fromBytes(bluetoothManufacturerSpecificData).lockBluetoothVersion.minorVersion
                // Minor version 6 or higher makes isV3 true, and lower versions make it null. For
                // example, minor 7 gives true.
                val isV3 = if (lockVersion >= 6) true else null

                var lockObj = locks.find { it.name == name }
                if (lockObj != null) {
                    // For a known lock only the RSSI and the advertising data change. The
                    // macAddress, handler and adapter of this call are not applied to it.
                    lockObj.rssi = rssi
                    lockObj.updateAdvertisingData(bluetoothManufacturerSpecificData)
                } else {
                    // A new lock gets its own GATT session from GattSessionFactory, built from the
                    // MAC address, type, adapter, cache, handler and isV3. The constructor then
                    // registers the lock as that session's listener.
                    lockObj = IglooLock(
                        rssi,
                        bluetoothManufacturerSpecificData,
                        name,
                        macAddress,
                        handler,
                        lockType,
                        GattSessionFactory.INSTANCE.createSession(macAddress, lockType, bluetoothAdapter, cache, handler, isV3)
                    )
                    locks.add(lockObj)
                }
                return lockObj
            }

            /**
             * Find a lock that's already been registered
             *
             * @param bluetoothDeviceName The full bluetooth name of the lock.
             */
            @Synchronized
            fun findLockByName(bluetoothDeviceName: String): IglooLock {
                // The name must match exactly. A lock that was never registered through
                // createOrUpdateLock throws IllegalAccessException instead of returning null.
                return locks.find { it.name == bluetoothDeviceName }
                    ?: throw IllegalAccessException("Tried to initialize an IglooLock without first creating it through the proper constructors.")
            }
        }
    }
}
