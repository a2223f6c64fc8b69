/*
 * Stand-in lock (see StandInLock): its answers to the requests that arrive over an established
 * session, decoded by the project's protocol classes. Every command the lock knows is one branch
 * of answer(); a request without a branch gets no reply. What a command sets is kept in LockState
 * and is what later reads answer; notifications (cards, fingerprints, Wi-Fi) go out after the
 * reply.
 */
package lockstub

import lock.protocol.message.AddCardRequest
import lock.protocol.message.GetFirmwareVersionResponse
import lock.protocol.message.PasswordRequest
import lock.protocol.message.AddCardResponse
import lock.protocol.message.AddFingerprintRequest
import lock.protocol.message.AddFingerprintResponse
import lock.protocol.message.AddLockResponse
import lock.protocol.message.BlacklistGuestKeyRequest
import lock.protocol.message.BlacklistGuestKeyResponse
import lock.protocol.message.CardAddedNotification
import lock.protocol.message.CardUidRequest
import lock.protocol.message.CreatePinRequest
import lock.protocol.message.CreatePinResponse
import lock.protocol.message.DeleteCardRequest
import lock.protocol.message.DeleteCardResponse
import lock.protocol.message.DeleteCardUidRequest
import lock.protocol.message.DeleteCardUidResponse
import lock.protocol.message.DeleteFingerprintByUidRequest
import lock.protocol.message.DeleteFingerprintRequest
import lock.protocol.message.DeleteFingerprintResponse
import lock.protocol.message.DeleteFingerprintUidResponse
import lock.protocol.message.DeletePinRequest
import lock.protocol.message.DeletePinResponse
import lock.protocol.message.EditPinRequest
import lock.protocol.message.EditPinResponse
import lock.protocol.message.EnableAutoUnlockRequest
import lock.protocol.message.EnableAutoUnlockResponse
import lock.protocol.message.EnableDfuRequest
import lock.protocol.message.EnableDfuResponse
import lock.protocol.message.EncryptedDataResponse
import lock.protocol.message.FingerprintAddedNotification
import lock.protocol.message.FingerprintDeletedNotification
import lock.protocol.message.GetBatteryLevelRequest
import lock.protocol.message.GetBatteryLevelResponse
import lock.protocol.message.GetLogsRequest
import lock.protocol.message.GetLogsResponse
import lock.protocol.message.GetStatusRequest
import lock.protocol.message.GetStatusResponse
import lock.protocol.message.GetTimeRequest
import lock.protocol.message.GetTimestampResponse
import lock.protocol.message.Keycard
import lock.protocol.message.LockRequest
import lock.protocol.message.LockResponse
import lock.protocol.message.LongTimestamp
import lock.protocol.message.SetAuthDataRequest
import lock.protocol.message.SetAutorelockRequest
import lock.protocol.message.SetAutorelockResponse
import lock.protocol.message.SetMasterPinRequest
import lock.protocol.message.SetMasterPinResponse
import lock.protocol.message.SetMaxIncorrectPinRequest
import lock.protocol.message.SetMaxIncorrectPinResponse
import lock.protocol.message.SetPinKeyRequest
import lock.protocol.message.SetPinKeyResponse
import lock.protocol.message.SetRelockAlarmRequest
import lock.protocol.message.SetRelockAlarmResponse
import lock.protocol.message.SetTimeRequest
import lock.protocol.message.SetTimeResponse
import lock.protocol.message.SetVolumeRequest
import lock.protocol.message.SetVolumeResponse
import lock.protocol.message.SetWifiConfigRequest
import lock.protocol.message.SetWifiConfigResponse
import lock.protocol.message.UnlockRequest
import lock.protocol.message.UnlockResponse
import lock.protocol.message.UnpairRequest
import lock.protocol.message.UnpairResponse
import lock.protocol.message.WifiStatusNotification
import protocol.Message
import protocol.ResponseParser
import java.nio.ByteBuffer

/**
 * Answers each decoded request by its type, and a type without a branch gives null; most replies
 * echo the request's operationId. authorize() passes when no expected key is given or the sent
 * bytes equal it, and gives INVALID_RIGHTS otherwise. orIf() swaps in a later error only while the
 * result is still SUCCESS, so the first failing check decides the code. checked() runs its state
 * change only on SUCCESS and builds the reply from the result either way. Changes are stored in
 * lock.state, where later status, log and PIN requests read them. Log entries are five bytes (a
 * kind byte, then the lock time as a 4-byte int), and each getLogs call removes the page it
 * returns.
 */
internal object LockCommands {
    /** Result codes (key 11 of a reply), as co.bratezo.ble.error.translateLockResultCodeToException reads them. */
    const val SUCCESS = 0
    const val UID_NOT_FOUND = 7
    const val PIN_NOT_FOUND = 8
    const val INVALID_RIGHTS = 10
    const val DUPLICATE_PIN = 11

    /** Log entries a getLogs reply carries at most; the rest wait for the next request. */
    const val LOG_PAGE = 4

    /** Log entry kinds: one byte, then the lock's time in seconds (4 bytes). */
    const val LOG_UNLOCK = 1
    const val LOG_LOCK = 2

    /** Wi-Fi network status the lock reports (106 and the status reply). */
    const val WIFI_NOT_CONFIGURED = 0
    const val WIFI_CONNECTING = 1
    const val WIFI_CONNECTED = 2

    /** Slots the lock has for key cards. */
    const val CARD_SLOTS = 100

    /**
     * The reply to [request], echoing its operation id. [password] is the key a request must
     * carry (the admin key on an admin session); null leaves it unchecked, as on a guest session,
     * whose keys already identify the guest.
     */
    fun answer(lock: StandInLock, request: Message, password: ByteArray?): Message? {
        val state = lock.state
        return when (request) {
            is UnlockRequest -> {
                val result = authorize(request.password, password)
                if (result == SUCCESS) {
                    state.open = true
                    log(lock, LOG_UNLOCK)
                }
                UnlockResponse(result, request.operationId)
            }
            is LockRequest -> checked(request.password, password, { LockResponse(it, request.operationId) }) {
                state.open = false
                log(lock, LOG_LOCK)
            }
            is SetTimeRequest -> checked(request.password, password, { SetTimeResponse(it, request.operationId) }) {
                state.setTime(request.timestamp)
            }
            is PasswordRequest -> GetFirmwareVersionResponse(authorize(request.password, password),
                lock.firmwareVersion.split(".").map { it.toInt().toByte() }.toByteArray(), request.mode)
            is GetTimeRequest -> {
                val result = authorize(request.password, password)
                GetTimestampResponse(result, LongTimestamp(if (result == SUCCESS) state.time() else null), request.operationId)
            }
            is GetLogsRequest -> {
                val result = authorize(request.password, password)
                if (result != SUCCESS) {
                    GetLogsResponse(result, null, null, request.operationId)
                } else {
                    val since = request.timestamp
                    val waiting = state.logs.filter { since == null || ByteBuffer.wrap(it, 1, 4).int >= since }
                    val page = waiting.take(LOG_PAGE)
                    state.logs.removeAll(page.toSet())
                    val hasMore = if (waiting.size > page.size) 1 else 0
                    GetLogsResponse(result, page.fold(ByteArray(0)) { all, entry -> all + entry }, hasMore, request.operationId)
                }
            }
            is GetBatteryLevelRequest -> {
                val result = authorize(request.password, password)
                GetBatteryLevelResponse(result, state.batteryLevel, state.externalPower, true, request.operationId)
            }
            is GetStatusRequest -> {
                val result = authorize(request.password, password)
                GetStatusResponse(
                    result, state.open, null, if (state.doorOpen) 1 else 0, state.wifiStatus,
                    null, null, null, null, null, null, null, null, null, null,
                    state.wifiSsid?.toByteArray(), null, null, null, null, null,
                    PIN_SLOTS, state.pins.size, null, null, null, null, null, state.linkedLocks.size,
                    if (state.logs.isEmpty()) 0 else 1, null, request.operation_id
                )
            }
            is SetMasterPinRequest -> checked(request.password, password, { SetMasterPinResponse(it, request.operationId) }) {
                state.masterPin = request.pin
            }
            is SetVolumeRequest -> {
                val result = authorize(request.password, password)
                val old = state.volume
                if (result == SUCCESS) state.volume = request.volume
                SetVolumeResponse(result, old, state.volume, request.operationId)
            }
            is SetRelockAlarmRequest -> checked(request.password, password, { SetRelockAlarmResponse(it, request.operationId) }) {
                state.relockAlarm = request.enable
                state.relockAlarmSeconds = request.relockAlarmSeconds
            }
            is SetAutorelockRequest -> checked(request.password, password, { SetAutorelockResponse(it, request.operationId) }) {
                state.autoRelock = request.enable
                state.autoRelockSeconds = request.sensorAutorelockSeconds
            }
            is SetMaxIncorrectPinRequest -> checked(request.password, password, { SetMaxIncorrectPinResponse(it, request.operation_id) }) {
                state.incorrectPinLockout = request.incorrect_pin_lockout_on
                state.maxIncorrectPins = request.max_incorrect_pins
            }
            is CreatePinRequest -> {
                val pin = String(request.newPin)
                val result = authorize(request.password, password).orIf(pin in state.pins, DUPLICATE_PIN)
                if (result == SUCCESS) state.pins[pin] = Pin(request.startDate, request.endDate, request.pinType)
                CreatePinResponse(result, request.operationId)
            }
            is EditPinRequest -> {
                val old = String(request.oldPin)
                val new = request.newPin?.let { String(it) } ?: old
                val result = authorize(request.password, password)
                    .orIf(old !in state.pins, PIN_NOT_FOUND)
                    .orIf(new != old && new in state.pins, DUPLICATE_PIN)
                if (result == SUCCESS) {
                    state.pins.remove(old)
                    state.pins[new] = Pin(request.startDate, request.endDate, request.pinType)
                }
                EditPinResponse(result, request.operationId)
            }
            is DeletePinRequest -> {
                val pin = String(request.old_pin)
                val result = authorize(request.password, password).orIf(pin !in state.pins, PIN_NOT_FOUND)
                if (result == SUCCESS) state.pins.remove(pin)
                DeletePinResponse(result, request.operationId)
            }
            is SetPinKeyRequest -> {
                val result = authorize(request.password, password)
                if (result == SUCCESS) {
                    state.pins.clear()
                    state.pinKey = request.pinKey
                }
                SetPinKeyResponse(result, state.pinKey, state.gmtOffset, request.dstTimes, request.operationId)
            }
            is AddCardRequest -> {
                val result = authorize(request.password, password)
                if (result == SUCCESS) {
                    val given = request.cardUids?.let { ResponseParser.parse(it) }?.mapNotNull { (it as Keycard).uid }
                    if (given == null) {
                        state.cardRegistrationUntil = System.currentTimeMillis() + (request.duration ?: 0) * 1000L
                    } else {
                        given.forEach { addCard(lock, it) }
                    }
                }
                AddCardResponse(result, CARD_SLOTS - state.cards.size, request.operationId)
            }
            is DeleteCardUidRequest -> {
                val uid = request.cardUid
                val known = uid != null && state.cards.any { it.contentEquals(uid) }
                val result = authorize(request.password, password).orIf(!known, UID_NOT_FOUND)
                if (result == SUCCESS) state.cards.removeAll { it.contentEquals(uid) }
                DeleteCardUidResponse(result, request.operationId)
            }
            is DeleteCardRequest -> checked(request.password, password, { DeleteCardResponse(it, request.operationId) }) {
                state.cards.clear()
            }
            is AddFingerprintRequest -> {
                val result = authorize(request.password ?: ByteArray(0), password)
                if (result == SUCCESS) {
                    // One scan per try; the fingerprint is enrolled under a new uid.
                    val uid = (state.fingerprints.maxOrNull() ?: 0) + 1
                    state.fingerprints.add(uid)
                    repeat(maxOf(request.tries ?: 1, 1)) { lock.notify(FingerprintAddedNotification(uid, SUCCESS)) }
                }
                AddFingerprintResponse(result, request.operationId)
            }
            is DeleteFingerprintRequest -> {
                val uid = request.timeoutSeconds
                val result = deleteFingerprint(lock, request.password, password, uid)
                DeleteFingerprintResponse(result, request.operationId)
            }
            is DeleteFingerprintByUidRequest -> {
                val result = deleteFingerprint(lock, request.password, password, request.uid)
                DeleteFingerprintUidResponse(result, request.operationId)
            }
            is EnableAutoUnlockRequest -> checked(request.password, password, { EnableAutoUnlockResponse(it, request.operationId) }) {
                state.autoUnlock = request.enable == true
                state.autoUnlockMinRssi = request.minRssi
            }
            is BlacklistGuestKeyRequest -> checked(request.password, password, { BlacklistGuestKeyResponse(it, request.operationId) }) {
                state.blacklist[request.keyId] = request.startTime to request.endTime
            }
            is SetWifiConfigRequest -> {
                val result = authorize(request.password ?: ByteArray(0), password)
                if (result == SUCCESS) {
                    state.wifiSsid = request.ssid
                    state.wifiPassword = request.network_password
                    // The lock reports each step of joining the network it was given.
                    if (request.ssid.isNullOrEmpty()) {
                        state.wifiStatus = WIFI_NOT_CONFIGURED
                    } else {
                        lock.notify(WifiStatusNotification(WIFI_CONNECTING))
                        state.wifiStatus = WIFI_CONNECTED
                    }
                    lock.notify(WifiStatusNotification(state.wifiStatus))
                }
                SetWifiConfigResponse(result, request.operation_id)
            }
            is SetAuthDataRequest -> {
                val result = authorize(request.firstBytes ?: ByteArray(0), password)
                val lockId = request.secondBytes
                if (result == SUCCESS && lockId != null) state.linkedLocks[String(lockId)] = request.fifthBytes
                AddLockResponse(result, request.operationId)
            }
            is EncryptedDataResponse -> {
                val lockId = request.data?.let { String(it) }
                val result = authorize(request.payload ?: ByteArray(0), password)
                    .orIf(lockId == null || lockId !in state.linkedLocks, UID_NOT_FOUND)
                if (result == SUCCESS) state.linkedLocks.remove(lockId)
                CardUidRequest(result, request.operationId)
            }
            is EnableDfuRequest -> checked(request.password, password, { EnableDfuResponse(it, request.operation_id) }) {
                if (request.enable) lock.enterDfu()
            }
            is UnpairRequest -> {
                val result = authorize(request.password, password)
                UnpairResponse(result, request.operationId).also {
                    // The reply still goes out under the old session; the lock forgets its key after it.
                    if (result == SUCCESS) lock.main.post { lock.adminKey = null }
                }
            }
            else -> null
        }
    }

    /** A card held to the lock: taken while registration is open, and reported as added. */
    fun presentCard(lock: StandInLock, uid: ByteArray) {
        if (System.currentTimeMillis() <= lock.state.cardRegistrationUntil) addCard(lock, uid)
    }

    private fun addCard(lock: StandInLock, uid: ByteArray) {
        if (lock.state.cards.none { it.contentEquals(uid) }) lock.state.cards.add(uid)
        lock.notify(CardAddedNotification(uid))
    }

    private fun deleteFingerprint(lock: StandInLock, sent: ByteArray?, password: ByteArray?, uid: Int?): Int {
        val result = authorize(sent ?: ByteArray(0), password).orIf(uid == null || uid !in lock.state.fingerprints, UID_NOT_FOUND)
        if (result == SUCCESS) lock.state.fingerprints.remove(uid)
        lock.notify(FingerprintDeletedNotification(uid, result))
        return result
    }

    private fun log(lock: StandInLock, kind: Int) {
        lock.state.logs.add(ByteBuffer.allocate(5).put(kind.toByte()).putInt(lock.state.time().toInt()).array())
    }

    /** Runs [change] when the request carries the right key; the reply carries the result either way. */
    private inline fun checked(sent: ByteArray, expected: ByteArray?, reply: (Int) -> Message, change: () -> Unit): Message {
        val result = authorize(sent, expected)
        if (result == SUCCESS) change()
        return reply(result)
    }

    private fun Int.orIf(condition: Boolean, error: Int): Int = if (this == SUCCESS && condition) error else this

    private fun authorize(sent: ByteArray, expected: ByteArray?): Int =
        if (expected == null || sent.contentEquals(expected)) SUCCESS else INVALID_RIGHTS

    private const val PIN_SLOTS = 200
}
