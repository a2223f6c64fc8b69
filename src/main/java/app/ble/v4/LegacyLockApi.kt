/*
 * Runs a single-connection queue of Bluetooth commands for legacy locks and exposes each lock
 * operation as an RxJava stream. Each operation builds a BleCommand with a random requestId and
 * subscribes to the shared commandStream, filtered by that id. On subscribe it queues the command,
 * and executeNextCommand either opens a connection to the command's device or passes the command
 * to LegacyBleManager. The lock's answers arrive in BleLockCallback, which publishes a (command,
 * result) pair through finishCommand; the result is an exception, a payload or null. The queue,
 * executingCommand, connectionState and currentDevice are shared by all of these methods, and init
 * must run before any operation, since ensureInitialized rejects calls until it does.
 */
package app.ble.v4

import device.ExtendedBluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import app.ble.v4.BleLogger.GatedLogger
import co.bratezo.legacy.ble.Exception.CommandDeliveryException
import co.bratezo.legacy.ble.Exception.DecodingException
import co.bratezo.legacy.ble.Exception.DisconnectException
import co.bratezo.legacy.ble.Exception.InvalidKeyException
import co.bratezo.legacy.ble.Exception.LockCommandFailureException
import co.bratezo.legacy.ble.Exception.LockGenericFailureException
import co.bratezo.legacy.ble.Exception.LockInvalidCustomPinLengthException
import co.bratezo.legacy.ble.Exception.LockInvalidMasterPinLengthException
import co.bratezo.legacy.ble.Exception.LockInvalidStateException
import co.bratezo.legacy.ble.Exception.LockLowPowerException
import co.bratezo.legacy.ble.Exception.LockPinNotFoundException
import co.bratezo.legacy.ble.Exception.LockPinOccupiedException
import co.bratezo.legacy.ble.Exception.OfflinePasscodeException
import co.bratezo.legacy.ble.Exception.OperationFailureException
import co.bratezo.legacy.ble.Exception.PinCollisionException
import co.bratezo.legacy.ble.Exception.ReverseDisconnectException
import co.bratezo.legacy.ble.Exception.UnsupportedOperationException
import co.bratezo.legacy.ble.LegacyLock
import co.bratezo.legacy.ble.LegacyPairingData
import io.reactivex.Completable
import java.util.LinkedList
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONObject
import model.LockResultCode
import vf.BleLegacyConstants
import vf.BleResultCode
import vf.LegacyBleCallback
import vf.LegacyBleManager
import vf.LockResetPasscodeResponse

object LegacyLockApi {

    // Booleans
    private var scanning = false

    // Managers
    private var bleManager: LegacyBleManager? = null

    // PublishSubjects - for streamlining observables
    private val commandStream: io.reactivex.subjects.PublishSubject<Pair<BleCommand, Any?>> = io.reactivex.subjects.PublishSubject.create()
    /**
     * This is a var so that scan() can swap in a fresh subject once the old one has completed or
     * failed.
     */
    internal var scanStream: io.reactivex.subjects.PublishSubject<LegacyLock> = io.reactivex.subjects.PublishSubject.create()

    // Connection state
    internal var connectionState: ConnectionState = ConnectionState.DISCONNECTED
    /**
     * The device of the open connection. While it is non-null, executeNextCommand only starts
     * commands whose address matches it.
     */
    internal var currentDevice: ExtendedBluetoothDevice? = null

    // Command queue
    internal val commandQueue = LinkedList<BleCommand>()
    /**
     * At most one command runs at a time. While this is set, executeNextCommand returns at once,
     * and the result callbacks answer this command.
     */
    internal var executingCommand: BleCommand? = null

    // Command timer
    internal val timer = CommandTimer()

    // Runs when connecting takes too long: fall back to disconnected and retry the queue.
    private val defaultConnectAction: () -> Unit = {
        connectionState = ConnectionState.DISCONNECTED
        executeNextCommand()
    }

    // Misc
    internal val discoveredLocks = mutableSetOf<LegacyLock>()
    private val busy = AtomicBoolean(false)

    /**
     * All activity log response JSONs contain the same fields.
     * Optional fields always return a String so avoid using [JSONObject.optString] and use [getNullableString] instead.
     */
    fun parseActivityLog(lockName: String, data: String): LegacyActivityLog {
        // An empty string is reported as DecodingException instead of the JSONException that
        // JSONObject("") would raise.
        if (data.isEmpty()) {
            throw DecodingException("Exception decoding v4 activity log.")
        }

        // Malformed text throws JSONException here. Each getString below also throws when its key
        // is missing.
        val json = JSONObject(data)

        // operateDate, recordType, recordId, uid and deleteDate are required. password,
        // newPassword and electricQuantity may be JSON null and then become Kotlin null instead of
        // the text "null".
        return LegacyActivityLog(
                lockName = lockName,
                operateDate = json.getString("operateDate"),
                recordType = json.getString("recordType"),
                recordId = json.getString("recordId"),
                password = json.getNullableString("password"),
                newPassword = json.getNullableString("newPassword"),
                electricQuantity = json.getNullableString("electricQuantity"),
                uid = json.getString("uid"),
                deleteDate = json.getString("deleteDate")
        )
    }

    /**
     * Turns a JSON array of log objects into logs tagged with lockName, keeping the array order.
     * An empty array gives an empty list, and malformed text throws JSONException.
     */
    private fun parseActivityLogs(activityLogsString: String, lockName: String): List<LegacyActivityLog> {
        val logsArray = JSONArray(activityLogsString)
        val logsSize = logsArray.length()

        // Each element is turned back into text and parsed by parseActivityLog, so one bad element
        // fails the whole list.
        return (0 until logsSize).map { index ->
            parseActivityLog(lockName, JSONArray(activityLogsString)[index].toString())
        }
    }

    /**
     * Maps a lock result code to the matching exception, or null on success.
     */
    internal fun toException(resultCode: LockResultCode): Exception? {
        // No else branch is needed because every LockResultCode is listed. Only SUCCESS maps to
        // null, and the callbacks treat null as success. Most codes map to a generic exception
        // that carries the code's description. For example, LOCK_NO_POWER becomes
        // LockLowPowerException(description), while LOCK_PASSWORD_EXIST becomes
        // LockPinOccupiedException with no message.
        return when (resultCode) {
            LockResultCode.SUCCESS -> null
            LockResultCode.LOCK_INIT_KEYBOARD_FAILED -> LockGenericFailureException(resultCode.description)
            LockResultCode.LOCK_PASSWORD_EXIST -> LockPinOccupiedException()
            LockResultCode.LOCK_PASSWORD_LENGTH_INVALID -> LockInvalidCustomPinLengthException()
            LockResultCode.LOCK_SUPER_PASSWORD_IS_SAME_WITH_DELETE_PASSWORD -> LockInvalidMasterPinLengthException()
            LockResultCode.LOCK_USER_TIME_EXPIRED -> LockGenericFailureException(resultCode.description)
            LockResultCode.AES_PARSE_ERROR -> LockGenericFailureException(resultCode.description)
            LockResultCode.KEY_INVALID -> InvalidKeyException(resultCode.description)

            LockResultCode.LOCK_CRC_CHECK_ERROR -> LockGenericFailureException(resultCode.description)
            LockResultCode.LOCK_NO_PERMISSION -> InvalidKeyException(resultCode.description)
            LockResultCode.LOCK_ADMIN_CHECK_ERROR -> InvalidKeyException(resultCode.description)
            LockResultCode.LOCK_IS_IN_SETTING_MODE -> LockInvalidStateException(resultCode.description)
            LockResultCode.LOCK_IS_IN_NO_SETTING_MODE -> LockInvalidStateException(resultCode.description)
            LockResultCode.LOCK_NOT_EXIST_ADMIN -> LockInvalidStateException(resultCode.description)
            LockResultCode.LOCK_DYNAMIC_PWD_ERROR -> LockGenericFailureException(resultCode.description)
            LockResultCode.LOCK_NO_POWER -> LockLowPowerException(resultCode.description)
            LockResultCode.LOCK_KEY_FLAG_INVALID -> InvalidKeyException(resultCode.description)
            LockResultCode.LOCK_USER_TIME_INEFFECTIVE -> LockGenericFailureException(resultCode.description)
            LockResultCode.LOCK_USER_NOT_LOGIN -> LockInvalidStateException(resultCode.description)
            LockResultCode.LOCK_OPERATE_FAILED -> LockGenericFailureException(resultCode.description)
            LockResultCode.LOCK_PASSWORD_NOT_EXIST -> LockPinNotFoundException()
            LockResultCode.LOCK_NO_FREE_MEMORY -> LockGenericFailureException(resultCode.description)
            LockResultCode.IC_CARD_NOT_EXIST -> InvalidKeyException(resultCode.description)
            LockResultCode.FR_NOT_EXIST -> InvalidKeyException(resultCode.description)
            LockResultCode.INVALID_VENDOR -> LockGenericFailureException(resultCode.description)
            LockResultCode.LOCK_NOT_SUPPORT_CHANGE_PASSCODE -> UnsupportedOperationException(resultCode.description)
            LockResultCode.INVALID_COMMAND -> UnsupportedOperationException(resultCode.description)
            LockResultCode.LOCK_REVERSE -> LockGenericFailureException(resultCode.description)
        }
    }

    /** Connection logic **/

    internal fun executeNextCommand() {
        // Called after each queueCommand, after some callbacks, and from the connect timer. It
        // either starts exactly one command, starts one connection, or returns without doing
        // anything.
        GatedLogger.debug("executeNextCommand()")

        // Only one command may be in flight. The next one starts only after a callback or
        // dequeueCommand clears executingCommand.
        if (executingCommand != null) {
            GatedLogger.warn(
                    "Command currently executing, returning. Currently executing command: $executingCommand")

            return
        }

        // A connect is pending. onPeripheralReady or the connect timer calls this method again
        // later.
        if (connectionState == ConnectionState.CONNECTING) {
            GatedLogger.warn("Connection state is currently: $connectionState, returning.")
            return
        }

        // A connected state with no device is reset to DISCONNECTED and the method recurses once.
        // The second pass sees no device and takes the connect branch.
        if (connectionState == ConnectionState.CONNECTED && currentDevice == null) { // something wrong happened during connection.
            GatedLogger.error("Erroneous lock state = connectionState: " +
                    "$connectionState, connectedDevice: $currentDevice. Attempting to revert " + "to disconnected state.")
            connectionState = ConnectionState.DISCONNECTED
            executeNextCommand()
            return
        }

        /** at this point, lock state is either CONNECTED or DISCONNECTED and current device exists / doesn't exist respectively */
        val nextCommand = if (currentDevice != null) {
            // there is a device currently and there might be other commands to the same peripheral.
            GatedLogger.debug("Checking for next command for connected peripheral.")
            // While connected, only commands for the connected address are picked. For example,
            // with queue [B1, A1] while connected to A, A1 runs and B1 waits until the connection
            // drops and currentDevice becomes null.
            commandQueue.firstOrNull { it.extendedBluetoothDevice.address == currentDevice!!.device!!.address }
        } else {
            // no device currently. take the first command from the queue
            GatedLogger.debug("No connected device. Getting next command from queue to find lock to debugConnect to.")
            // With no connection, the oldest queued command decides which lock to connect to.
            commandQueue.firstOrNull()
        }

        // Also reached when connected while every queued command targets some other address. Those
        // commands wait until the connection is dropped.
        if (nextCommand == null) {
            GatedLogger.warn("No command found from queue to execute")
            return
        }

        /** confident that there is a command to handle and either
         * 1) CONNECTED peripheral found for the same address, or,
         * 2) if DISCONNECTED, call connect
         */

        if (currentDevice == null) {
            // do connect
            GatedLogger.debug("Command found but device not yet connected. Connecting first.")
            // The timer starts before connect, so a connect that never calls back still falls back
            // to DISCONNECTED and retries through defaultConnectAction.
            timer.startTimer(defaultConnectAction)
            connectionState = ConnectionState.CONNECTING
            // The command stays queued while the connection opens. onPeripheralReady then calls
            // executeNextCommand, which finds it by address.
            bleManager!!.connect(nextCommand.extendedBluetoothDevice)
            return
        }

        // valid command and device so get to work
        executingCommand = nextCommand
        // The command is marked as executing and removed from the queue before the manager call.
        // Result callbacks then find it through executingCommand and not in the queue.
        commandQueue.remove(nextCommand)

        BleLogger.debug("START -> action: ${nextCommand.action}")
        GatedLogger.debug("Args = id: ${nextCommand.requestId}, $nextCommand")

        // Exceptions thrown here become the command's result. This covers the manager calls,
        // keyToJson throwing DecodingException for a bad version string, and a missing args key.
        try {
            when {
                // Each branch needs both the action and the matching key subtype. The `is` check
                // also smart-casts the key so its fields can be read. An action paired with the
                // wrong key type falls through to else.
                nextCommand.action == CommandType.AdminUnlock && nextCommand.key is LockKey.Admin -> {
                    // The arguments are positional for LegacyBleManager. This call passes the
                    // current wall-clock time in milliseconds.
                    bleManager!!.adminUnlock(currentDevice!!, 0,
                            keyToJson(nextCommand.key),
                            nextCommand.key.adminPasswordV4,
                            nextCommand.key.lockKeyV4,
                            0,
                            System.currentTimeMillis(),
                            nextCommand.key.aesKeyStr,
                            0)
                }
                nextCommand.action == CommandType.GetLogs && nextCommand.key is LockKey.Admin -> {
                    bleManager!!.getLogs(currentDevice!!, keyToJson(nextCommand.key), nextCommand.key.aesKeyStr, 0)
                }
                nextCommand.action == CommandType.SetTime && nextCommand.key is LockKey.Admin -> {
                    // The time to set comes from args under "SET_TIME", which setTime() stores
                    // before queueing.
                    bleManager!!.setTime(currentDevice!!,
                            0,
                            keyToJson(nextCommand.key),
                            nextCommand.key.lockKeyV4,
                            nextCommand.args.getLong("SET_TIME"),
                            0,
                            nextCommand.key.aesKeyStr,
                            0)
                }
                nextCommand.action == CommandType.GetTime && nextCommand.key is LockKey.Admin -> {
                    bleManager!!.getTime(currentDevice!!, keyToJson(nextCommand.key), nextCommand.key.aesKeyStr, 0)
                }
                nextCommand.action == CommandType.Unpair && nextCommand.key is LockKey.Admin -> {
                    // This checks the key's lockName, while unpairRx checks the device name before
                    // queueing. A command that gets here with an unsupported name finishes with a
                    // null result and never reaches the lock.
                    if (isUnsupportedLockName(nextCommand.key.lockName)) {
                        // Unsupported locks finish right away without talking to the lock.
                        executingCommand = null
                        // executingCommand is cleared first so that the recursive
                        // executeNextCommand call can start the next command.
                        finishCommand(Pair(nextCommand, null))
                        executeNextCommand()
                    } else {
                        bleManager!!.unpair(currentDevice!!,
                                0,
                                keyToJson(nextCommand.key),
                                nextCommand.key.adminPasswordV4,
                                nextCommand.key.lockKeyV4,
                                0,
                                nextCommand.key.aesKeyStr)
                    }
                }
                // This is the only branch with no key check, because pairRx builds its command
                // without a key.
                nextCommand.action == CommandType.Pair -> {
                    bleManager!!.pair(currentDevice!!)
                }
                nextCommand.action == CommandType.SetMasterPin && nextCommand.key is LockKey.Admin -> {
                    // The master pin is read from args under "CURRENT_PIN", where setMasterPinRx
                    // stores it.
                    bleManager!!.setMasterPin(currentDevice!!,
                            0,
                            keyToJson(nextCommand.key),
                            nextCommand.key.adminPasswordV4,
                            nextCommand.key.lockKeyV4,
                            0,
                            nextCommand.key.aesKeyStr,
                            nextCommand.args.getString("CURRENT_PIN"))
                }
                nextCommand.action == CommandType.EditPin && nextCommand.key is LockKey.Admin -> {
                    // The old pin, new pin and validity window come from the four args entries
                    // that editPinRx fills in.
                    bleManager!!.editPin(currentDevice!!,
                            0,
                            keyToJson(nextCommand.key),
                            nextCommand.key.adminPasswordV4,
                            nextCommand.key.lockKeyV4,
                            0,
                            4,
                            nextCommand.args.getString("CURRENT_PIN"),
                            nextCommand.args.getString("NEW_PIN"),
                            nextCommand.args.getLong("START_TIME"),
                            nextCommand.args.getLong("END_TIME"),
                            nextCommand.key.aesKeyStr,
                            0)
                }
                nextCommand.action == CommandType.ResetPins && nextCommand.key is LockKey.Admin -> {
                    // Reset uses only the admin key, with no args.
                    bleManager!!.resetPins(currentDevice!!,
                            0,
                            keyToJson(nextCommand.key),
                            nextCommand.key.adminPasswordV4,
                            nextCommand.key.lockKeyV4,
                            0,
                            nextCommand.key.aesKeyStr)
                }
                // This is the only branch for LockKey.EKey. Its window and key material come from
                // the e-key's own fields, and keyToJson builds the protocol JSON from
                // version_info.
                nextCommand.action == CommandType.EKeyUnlock && nextCommand.key is LockKey.EKey -> {
                    bleManager!!.eKeyUnlock(currentDevice!!,
                            0,
                            keyToJson(nextCommand.key),
                            nextCommand.key.start_date,
                            nextCommand.key.end_date,
                            nextCommand.key.lock_key,
                            0,
                            nextCommand.key.aes_key_str,
                            0)
                }
                else -> {
                    // Commands that match no branch get a CommandDeliveryException that names the
                    // action.
                    finishCommand(Pair(nextCommand,
                            CommandDeliveryException("Failed to deliver command. Action: ${nextCommand.action}")))
                    executeNextCommand()
                }
            }
        } catch (e: Exception) {
            // executingCommand is cleared so the queue is not held by a command that never reached
            // the lock, and then the thrown exception is published as its result.
            BleLogger.error("Failed to execute command.")
            executingCommand = null
            finishCommand(Pair(nextCommand, e))
        }
    }

    /**
     * Adds the command at the tail and tries to run it at once. If something is executing or
     * connecting, the call returns and the command waits its turn.
     */
    private fun queueCommand(command: BleCommand) {
        BleLogger.debug("QUEUED -> action: ${command.action}")
        GatedLogger.debug("Args = $command")

        commandQueue.add(command)

        GatedLogger.debug("Current queue: ${commandQueue.map {
            "(${it.action}, ${it.requestId})"
        }}")

        executeNextCommand()
    }

    /**
     * Runs when an operation's stream errors, completes or is disposed. It removes the command so
     * it never starts later for a caller that stopped listening.
     */
    private fun dequeueCommand(command: BleCommand) {
        BleLogger.debug("DEQUEUE -> action: ${command.action}")
        GatedLogger.debug("Args = $command")

        commandQueue.remove(command)

        // The match is by requestId. Clearing executingCommand lets the next command start even
        // though the lock's answer to this one may still arrive.
        if (executingCommand != null && executingCommand?.requestId == command.requestId) {
            BleLogger.warn("Dequeuing command was executing. Removing from cache. Command " + "might still execute.")
            executingCommand = null
        }
    }

    /**
     * Waits for the first result with this command's requestId and then ends, with no timeout of
     * its own. A Throwable result becomes an error, and any other result, payload or null,
     * completes the stream.
     */
    fun connect(command: BleCommand): Completable {
        return commandStream.filter { it.first.requestId == command.requestId }
            .take(1)
            .doOnSubscribe {
                ensureInitialized()
                checkBluetoothAdapter()
                queueCommand(command)
            }
            .doOnError { dequeueCommand(command) }
            .doOnComplete { dequeueCommand(command) }
            .flatMapCompletable {
                val result = it.second
                when {
                    result != null && result is Throwable -> Completable.error(result)
                    else -> Completable.complete()
                }
            }
    }

    /**
     * Same pipeline as connect(). The caller decides the action and key through the command it
     * passes in.
     */
    fun lock(command: BleCommand): Completable {
        return commandStream.filter { it.first.requestId == command.requestId }
            .take(1)
            .doOnSubscribe {
                ensureInitialized()
                checkBluetoothAdapter()
                queueCommand(command)
            }
            .doOnError { dequeueCommand(command) }
            .doOnComplete { dequeueCommand(command) }
            .flatMapCompletable {
                val result = it.second
                when {
                    result != null && result is Throwable -> Completable.error(result)
                    else -> Completable.complete()
                }
            }
    }

    // region BleCallback

    private class BleLockCallback : LegacyBleCallback {

        /**
         * The link is open. Recording the device lets executeNextCommand match queued commands by
         * address, and cancelling the timer stops defaultConnectAction from resetting the state.
         */
        override fun onPeripheralReady(bleDevice: ExtendedBluetoothDevice?) {
            GatedLogger.debug("BleLockCallback.onPeripheralReady()")

            connectionState = ConnectionState.CONNECTED
            currentDevice = bleDevice

            timer.cancelTimer()
            executeNextCommand()
        }

        /**
         * A null device is ignored and no state changes. Otherwise the connection is reset and the
         * in-flight command, if any, fails with ReverseDisconnectException.
         */
        override fun onReverseDisconnected(extendedBluetoothDevice: ExtendedBluetoothDevice?, i: Int) {
            val device = extendedBluetoothDevice ?: return
            val inflight = executingCommand
            executingCommand = null
            connectionState = ConnectionState.DISCONNECTED
            currentDevice = null
            commandQueue.remove(inflight)

            // When nothing was in flight, the queue resumes here. With currentDevice cleared, that
            // reconnects for the oldest queued command.
            if (inflight != null) {
                finishCommand(Pair(inflight, ReverseDisconnectException(device)))
            } else {
                executeNextCommand()
            }
        }

        /**
         * Same reset as onReverseDisconnected. The in-flight command fails with
         * DisconnectException, which keeps the BLE result code.
         */
        override fun onDeviceDisconnected(extendedBluetoothDevice: ExtendedBluetoothDevice, bleResultCode: BleResultCode) {
            val disconnectedDevice = executingCommand
            GatedLogger.debug("BleLockCallback.onDeviceDisconnected()")

            executingCommand = null
            connectionState = ConnectionState.DISCONNECTED
            currentDevice = null
            commandQueue.remove(disconnectedDevice)

            if (disconnectedDevice != null) {
                finishCommand(
                        Pair(disconnectedDevice, DisconnectException("Device got disconnected before publishing response for the " + "executed command.", bleResultCode)))
            } else {
                executeNextCommand()
            }
        }

        override fun onOperationFailed(
                extendedBluetoothDevice: ExtendedBluetoothDevice?,
                bleResultCode: BleResultCode,
                errorMessage: String?) {
            GatedLogger.error("BLEScanCallback.onOperationFailed()")
            GatedLogger.error("Exception message: $errorMessage")

            // The executing command is failed first. Otherwise this matches the first still-queued
            // command for the address.
            val byDevice = executingCommand ?: commandQueue.find { (it.extendedBluetoothDevice.address == extendedBluetoothDevice!!.address) }

            // Any operation failure drops the connection state, so the next command opens a fresh
            // connection.
            executingCommand = null
            connectionState = ConnectionState.DISCONNECTED
            currentDevice = null
            commandQueue.remove(byDevice)

            if (byDevice != null) {
                finishCommand(Pair(byDevice, OperationFailureException(errorMessage, bleResultCode)))
            } else {
                executeNextCommand()
            }
        }

        override fun onDeviceConnectFailed(
                extendedBluetoothDevice: ExtendedBluetoothDevice?,
                bleResultCode: BleResultCode,
                errorMessage: String?) {
            GatedLogger.error("BLEScanCallback.onDeviceConnectFailed()")
            GatedLogger.error("Exception message: $errorMessage")

            // Connection issue:
            // Set connected state to disconnected and let queue to try to reconnect automatically.

            val bleExceptionToPublish = OperationFailureException(errorMessage, bleResultCode)
            // No command executes while connecting, so the command to fail is the first queued one
            // for this address, which is the one that started the connect. For example, with queue
            // [A1, B1, A2] and a failed connect to A, A1 fails and A2 stays queued.
            val finishingCommand = commandQueue.find { it.extendedBluetoothDevice.address == extendedBluetoothDevice!!.address }

            executingCommand = null
            connectionState = ConnectionState.DISCONNECTED
            currentDevice = null
            commandQueue.remove(finishingCommand)

            if (finishingCommand != null) {
                finishCommand(Pair(finishingCommand, bleExceptionToPublish))
            } else {
                executeNextCommand()
            }
        }

        /**
         * The raw log JSON text is the payload. getOperationLogsRx parses it with
         * parseActivityLogs. A null payload is published as OperationFailureException.
         */
        override fun onOpenLogCallback(jsonObject: String?, bleResultCode: BleResultCode) {
            GatedLogger.debug("BleLockCallback.onOpenLogCallback()")

            if (jsonObject == null) {
                finishCommand(Pair(executingCommand!!, OperationFailureException("Empty logs wtf.", bleResultCode)))
            } else {
                finishCommand(Pair(executingCommand!!, jsonObject))
            }
        }

        override fun onOpenUnlockCallback(jsonObject: String, bleResultCode: BleResultCode) {
            GatedLogger.debug("BleLockCallback.onOpenUnlockCallback()")

            // The errCode text is mapped to a LockResultCode and then to an exception. A failure
            // is wrapped in LockCommandFailureException, which also keeps the BLE result code.
            val resultCode = LockResultCode.fromString(JSONObject(jsonObject)
                    .getString("errCode"))
            val exception = toException(resultCode)
            if (exception != null) {
                finishCommand(Pair(executingCommand!!, LockCommandFailureException(exception, bleResultCode)))
            } else {
                finishCommand(Pair(executingCommand!!, null))
                executeNextCommand()
            }
        }

        override fun onSetPasscodeCallback(jsonObject: String, bleResultCode: BleResultCode) {
            GatedLogger.debug("BleLockCallback.onSetPasscodeCallback()")

            // Success means the text of LockResultCode.SUCCESS starts with the reported code, so
            // any prefix of that text counts as success.
            val resultJson = JSONObject(jsonObject)
            val error = resultJson.getString(BleLegacyConstants.ERR_CODE)
            if (LockResultCode.SUCCESS.toString().startsWith(error)) { // success case
                // On success executingCommand is cleared before publishing, so the following
                // executeNextCommand call can start the next command.
                val command = executingCommand!!
                executingCommand = null
                finishCommand(Pair(command, null))
                executeNextCommand()
            } else {
                val failureException = LockCommandFailureException(
                        toException(LockResultCode.fromString(error)),
                        bleResultCode)
                finishCommand(Pair(executingCommand!!, failureException))
            }
        }

        override fun onGetOpenTimeCallback(jsonObject: String, bleResultCode: BleResultCode) {
            GatedLogger.debug("BleLockCallback.onGetOpenTimeCallback()")

            // turnOnTime must be numeric text. toLong throws NumberFormatException otherwise.
            // getTimeRx casts the published Long.
            val timeString = JSONObject(jsonObject).getString("turnOnTime")
            finishCommand(Pair(executingCommand!!, timeString.toLong()))
        }

        override fun onGetResultCallback(jsonObject: String, bleResultCode: BleResultCode) {
            GatedLogger.debug("BleLockCallback.onGetResultCallback()")

            val error = jsonObject.run {
                val json = JSONObject(this)
                json.getString(BleLegacyConstants.ERR_CODE)
            }


            // Uses the same prefix test for success as onSetPasscodeCallback. Other codes go
            // through toException and are wrapped with the BLE result code.
            if (LockResultCode.SUCCESS.toString().startsWith(error)) { // success case
                finishCommand(Pair(executingCommand!!, null))
            } else {
                val resultCode = toException(LockResultCode.fromString(error))
                finishCommand(Pair(executingCommand!!, LockCommandFailureException(resultCode, bleResultCode)))
            }
        }

        override fun onOpenSetPwdLogCallback(jsonObject: String, bleResultCode: BleResultCode) {
            GatedLogger.debug("BleLockCallback.onOpenSetPwdLogCallback()")

            // The raw JSON is published wrapped in LockResetPasscodeResponse, and is not parsed
            // here.
            finishCommand(Pair(executingCommand!!, LockResetPasscodeResponse(jsonObject)))
        }

        override fun onSetOfflinePasswordCallback(errCode: Int, pwd: String, bleResultCode: BleResultCode) {
            GatedLogger.debug("BleLockCallback.onSetOfflinePasswordCallback()")

            // errCode 0 publishes the passcode string as the payload. 13 is published as
            // OfflinePasscodeException with the limit message. Any other code becomes
            // OperationFailureException with the code in its message.
            val success = errCode == 0
            val command = executingCommand!!
            when {
                success -> {
                    finishCommand(Pair(command, pwd))
                }
                errCode == 13 -> {
                    finishCommand(Pair(command, OfflinePasscodeException("Maximum number of offline passcodes reached.")))
                }
                else -> {
                    finishCommand(Pair(command, OperationFailureException("Passcode (custom) creation failed. Result code: $errCode")))
                }
            }
        }

        override fun onDeleteOfflinePasswordCallback(errCode: Int, deletePpw: Boolean, bleResultCode: BleResultCode) {
            GatedLogger.debug("BleLockCallback.onDeleteOfflinePasswordCallback()")

            // errCode 0 is success with a null result. 14 is published as the not-found
            // OfflinePasscodeException. Any other code becomes OperationFailureException with the
            // code in its message.
            val success = errCode == 0
            val command = executingCommand!!
            when {
                success -> {
                    finishCommand(Pair(command, null))
                }
                errCode == 14 -> {
                    finishCommand(Pair(command, OfflinePasscodeException("Passcode deletion unsuccessful. " + "Passcode not found.")))
                }
                else -> {
                    finishCommand(Pair(command, OperationFailureException("Passcode deletion failed. Result code: $errCode")))
                }
            }
        }

        override fun onModifyOfflinePasswordCallback(
                errCode: Int,
                originalPwd: String?,
                newPwd: String?,
                bleResultCode: BleResultCode) {
            GatedLogger.debug("BleLockCallback.onModifyOfflinePasswordCallback()")
            // errCode 0 is success with a null result. 20 is published as the not-found
            // OfflinePasscodeException. Any other code becomes OperationFailureException.
            val success: Boolean = errCode == 0
            val command: BleCommand = executingCommand!!
            when {
                success -> finishCommand(Pair(command, null))
                errCode == 20 -> finishCommand(Pair(command,
                        OfflinePasscodeException("Passcode modification unsuccessful. Passcode not found.")))
                else -> finishCommand(Pair(command,
                        OperationFailureException("Passcode modification failed. Result code: $errCode")))
            }
        }

        override fun onGetErrorResultCallback(isPwdSerialModified: Boolean, errCode: Int, bleResultCode: BleResultCode?) {
            GatedLogger.debug("BleLockCallback.onModifyOfflinePasswordCallback()")

            // This reads executingCommand. When nothing is executing, there is nothing to answer.
            val command: BleCommand = executingCommand ?: return
            // A modified serial publishes a plain String. Operations that only test `is Exception`
            // treat that as success. Code 25 publishes PinCollisionException. Any other code
            // publishes nothing for the command and only calls executeNextCommand.
            when {
                isPwdSerialModified -> finishCommand(Pair(command, "MS should have handled this."))
                errCode == 25 -> finishCommand(Pair(command, PinCollisionException("Pin collision from myState api.")))
                else -> executeNextCommand()
            }
        }

        override fun onLockActionCallback(
                extendedBluetoothDevice: ExtendedBluetoothDevice?,
                eventType: Int,
                paramInt: Int,
                paramLong1: Long,
                paramLong2: Long,
                paramInt1: Int,
                paramInt2: Int,
                s: String?,
                s1: String?,
                s2: String?) {
        } // Unnecessary

        override fun onReceivedLockRealInfo(
                extendedBluetoothDevice: ExtendedBluetoothDevice?,
                mode: Int,
                bolt: Int,
                battery: Int) {
        } // Unnecessary

        /**
         * This and the three callbacks below only log and publish no result. A command waiting on
         * one of them ends only through a stream timeout, a disconnect or a failure callback.
         */
        override fun onWriteOfflinePasswordCallback(error: String, bleResultCode: BleResultCode?) { // Not supported
            GatedLogger.error("Unsupported method call within API for command: " + "onWriteOfflinePasswordCallback() -> error: $error")
        }

        override fun onQueryOfflinePasswordCallback(error: String, bleResultCode: BleResultCode?) { // Not supported
            GatedLogger.error("Unsupported method call within API for command: " + "onQueryOfflinePasswordCallback() -> error: $error")
        }

        override fun onCustomPeripheralCommand(error: String, bleResultCode: BleResultCode?) { // Not supported
            GatedLogger.error("Unsupported method call within API for command: " + "onCustomPeripheralCommand() -> error: $error")
        }

        override fun onReverseScanStartFailed(error: String, bleResultCode: BleResultCode?) { // Not supported
            GatedLogger.error(
                    "Unsupported method call within API for command: " + "onReverseScanStartFailed() -> error: $error")
        }
    }

    // endregion BleCallback

    // region Interface methods

    fun init(context: Context) {
        // Clears the cached lock set, then builds and initializes the manager. Operations can run
        // only after this.
        BleLogger.debug("init()")

        discoveredLocks.clear()

        // The second argument is this object's nested BleLockCallback. The third is a class of the
        // same simple name in the package, so it is written fully qualified.
        bleManager = LegacyBleManager(context, BleLockCallback(), app.ble.v4.BleLockCallback())
        bleManager!!.initialize(context)
    }

    fun destroy(context: Context) {
        // The `!!` throws if init() never ran. After this, ensureInitialized rejects every
        // operation until init is called again.
        bleManager!!.destroy(context)
        bleManager = null

        discoveredLocks.clear()
    }

    fun isScanning(): Boolean = scanning

    /**
     * Returns true for lock names that do not start with one of the supported model prefixes.
     */
    fun isUnsupportedLockName(bluetoothDeviceName: String): Boolean {
        // The prefixes are case-sensitive. A name starting with "IGB3" returns false, so it is
        // supported. A name matching none of the ten prefixes returns true.
        return !bluetoothDeviceName.startsWith("IGB3")
                && !bluetoothDeviceName.startsWith("IGM1")
                && !bluetoothDeviceName.startsWith("EL8500")
                && !bluetoothDeviceName.startsWith("IGK2")
                && !bluetoothDeviceName.startsWith("IGB2")
                && !bluetoothDeviceName.startsWith("IGK1")
                && !bluetoothDeviceName.startsWith("IGB4")
                && !bluetoothDeviceName.startsWith("IGK4")
                && !bluetoothDeviceName.startsWith("IGP4")
                && !bluetoothDeviceName.startsWith("M201T")
    }

    /**
     * Fails with a TimeoutException if no result arrives within 20 seconds. The error path runs
     * dequeueCommand, so the command is not started later.
     */
    fun resetLockPins(adminKey: LockKey.Admin, extendedBluetoothDevice: ExtendedBluetoothDevice): io.reactivex.Single<Pair<String, String>> {
        val command = createCommand(adminKey, CommandType.ResetPins, extendedBluetoothDevice)
        return commandStream
                .filter { it.first.requestId == command.requestId }
                .firstOrError()
                .timeout(20L, TimeUnit.SECONDS)
                .doOnSubscribe {
                    ensureInitialized()
                    checkBluetoothAdapter()
                    queueCommand(command)
                }
                .doOnError { dequeueCommand(command) }
                .doOnDispose { dequeueCommand(command) }
                .map {
                    val result = it.second
                    // An exception thrown inside map reaches the subscriber as onError. Any other
                    // result is cast without a check to a Pair of two strings.
                    if (result is Exception) {
                        throw result
                    }
                    @Suppress("UNCHECKED_CAST")
                    result as Pair<String, String>
                }
    }

    /**
     * No command is queued. The level is read from the device object when this method is called,
     * not on subscribe, because Single.just takes a ready value.
     */
    fun getBatteryLevelRx(extendedBluetoothDevice: ExtendedBluetoothDevice): io.reactivex.Single<Int> =
            io.reactivex.Single.just(extendedBluetoothDevice.batteryLevel.toUnsignedInt())
                    .doOnSubscribe { GatedLogger.debug("readSignalLevel() -> device: ${extendedBluetoothDevice.name}") }
                    .doOnSuccess { GatedLogger.debug("readSignalLevel() = level: $it") }

    /**
     * Returns the current scan subject through hide(), so callers cannot push into it. Errors from
     * the init and adapter checks are returned as an error stream instead of being thrown.
     */
    fun scan(): io.reactivex.Observable<LegacyLock> {
        GatedLogger.debug("scan()")

        // A subject that has completed or failed would end every new subscriber at once, so it is
        // replaced.
        if (scanStream.hasComplete() || scanStream.hasThrowable()) {
            scanStream = io.reactivex.subjects.PublishSubject.create<LegacyLock>()
        }

        return try {
            ensureInitialized()
            checkBluetoothAdapter()

            scanStream.hide()
                    .doOnSubscribe { discoveredLocks.clear() }
                    .doFinally { discoveredLocks.clear() }
        } catch (e: Exception) {
            io.reactivex.Observable.error(e)
        }
    }

    // endregion

    // region Interface methods (InternalLegacyOperations)

    fun pairRx(extendedBluetoothDevice: ExtendedBluetoothDevice): io.reactivex.Single<LegacyPairingData> {
        // Pairing needs no key, so the command is built directly instead of through createCommand.
        // The payload is cast to LegacyPairingData.
        val requestId = abs(Random().nextInt())
        val command = BleCommand(requestId, CommandType.Pair, extendedBluetoothDevice)

        return commandStream
                .filter { it.first.requestId == command.requestId }
                .firstOrError()
                .timeout(20L, TimeUnit.SECONDS)
                .doOnSubscribe {
                    ensureInitialized()
                    checkBluetoothAdapter()
                    queueCommand(command)
                }
                .doOnError { dequeueCommand(command) }
                .doOnDispose { dequeueCommand(command) }
                .flatMap {
                    val result = it.second
                    if (result is Exception) {
                        io.reactivex.Single.error<LegacyPairingData>(result)
                    } else {
                        io.reactivex.Single.just(result as LegacyPairingData)
                    }
                }
    }

    fun unpairRx(adminKey: LockKey.Admin, extendedBluetoothDevice: ExtendedBluetoothDevice): io.reactivex.Completable {
        // Unsupported models complete at once and never reach the lock.
        if (isUnsupportedLockName(extendedBluetoothDevice.name)) {
            return io.reactivex.Completable.complete()
        }

        val command = createCommand(adminKey, CommandType.Unpair, extendedBluetoothDevice)

        return commandStream
                .filter { it.first.requestId == command.requestId }
                .firstOrError()
                .timeout(20L, TimeUnit.SECONDS)
                .doOnSubscribe {
                    ensureInitialized()
                    checkBluetoothAdapter()
                    queueCommand(command)
                }
                .doOnError { dequeueCommand(command) }
                .doOnDispose { dequeueCommand(command) }
                .flatMapCompletable {
                    val result = it.second
                    if (result is Exception) io.reactivex.Completable.error(result) else io.reactivex.Completable.complete()
                }
    }

    fun adminUnlockRx(adminKey: LockKey.Admin, extendedBluetoothDevice: ExtendedBluetoothDevice): io.reactivex.Completable {
        // Any non-exception result completes the stream, and the payload is ignored.
        val command = createCommand(adminKey, CommandType.AdminUnlock, extendedBluetoothDevice)

        return commandStream
                .filter { it.first.requestId == command.requestId }
                .firstOrError()
                .timeout(20L, TimeUnit.SECONDS)
                .doOnSubscribe {
                    ensureInitialized()
                    checkBluetoothAdapter()
                    queueCommand(command)
                }
                .doOnError { dequeueCommand(command) }
                .doOnDispose { dequeueCommand(command) }
                .flatMapCompletable {
                    val result = it.second
                    if (result is Exception) io.reactivex.Completable.error(result) else io.reactivex.Completable.complete()
                }
    }

    /**
     * Sets the time of the current lock.
     */
    fun setTime(
            adminKey: LockKey.Admin,
            extendedBluetoothDevice: ExtendedBluetoothDevice,
            time: Long): io.reactivex.Completable {
        // The time is stored in args before queueing, and executeNextCommand reads it under
        // "SET_TIME".
        val command = createCommand(adminKey, CommandType.SetTime, extendedBluetoothDevice).apply {
            args.putLong("SET_TIME", time)
        }

        return commandStream
                .filter { it.first.requestId == command.requestId }
                .firstOrError()
                .timeout(20L, TimeUnit.SECONDS)
                .doOnSubscribe {
                    ensureInitialized()
                    checkBluetoothAdapter()
                    queueCommand(command)
                }
                .doOnError { dequeueCommand(command) }
                .doOnDispose { dequeueCommand(command) }
                .flatMapCompletable {
                    val result = it.second
                    if (result is Exception) io.reactivex.Completable.error(result) else io.reactivex.Completable.complete()
                }
    }

    /**
     * Gets the time of the current lock.
     */
    fun getTimeRx(adminKey: LockKey.Admin, extendedBluetoothDevice: ExtendedBluetoothDevice): io.reactivex.Single<Long> {
        // Unsupported names fail before anything is queued.
        if (isUnsupportedLockName(extendedBluetoothDevice.name)) {
            return io.reactivex.Single.error(UnsupportedOperationException("Not supported on V3 and V2 locks."))
        }

        val command = createCommand(adminKey, CommandType.GetTime, extendedBluetoothDevice)

        return commandStream
                .filter { it.first.requestId == command.requestId }
                .firstOrError()
                .timeout(20L, TimeUnit.SECONDS)
                .doOnSubscribe {
                    ensureInitialized()
                    checkBluetoothAdapter()
                    queueCommand(command)
                }
                .doOnError { dequeueCommand(command) }
                .doOnDispose { dequeueCommand(command) }
                .flatMap {
                    val result = it.second
                    if (result is Exception) {
                        io.reactivex.Single.error<Long>(result)
                    } else {
                        io.reactivex.Single.just(result as Long)
                    }
                }
    }

    /**
     * Unlike the other operations in this object, this stream has no timeout. It waits until a
     * log, failure or disconnect result is published.
     */
    fun getOperationLogsRx(
            adminKey: LockKey.Admin,
            extendedBluetoothDevice: ExtendedBluetoothDevice): io.reactivex.Single<List<LegacyActivityLog>> {
        val lockName = extendedBluetoothDevice.name

        // Unsupported models return an empty log list without contacting the lock.
        if (isUnsupportedLockName(lockName)) {
            return io.reactivex.Single.just(emptyList())
        }

        val command = createCommand(adminKey, CommandType.GetLogs, extendedBluetoothDevice)

        return commandStream
                .filter { it.first.requestId == command.requestId }
                .firstOrError()
                .doOnSubscribe {
                    ensureInitialized()
                    checkBluetoothAdapter()
                    queueCommand(command)
                }
                .doOnError { dequeueCommand(command) }
                .doOnDispose { dequeueCommand(command) }
                .flatMap {
                    val result = it.second
                    if (result is Exception) {
                        io.reactivex.Single.error<List<LegacyActivityLog>>(result)
                    } else {
                        // Parse errors thrown in this lambda surface as the stream's error. Logs
                        // are tagged with adminKey.lockName, not with the device name read above.
                        io.reactivex.Single.just(parseActivityLogs(result as String, adminKey.lockName))
                    }
                }
    }

    // endregion InternalLegacyOperations

    // region Interface methods (InternalAdminOperations)

    /**
     * Sets the master pin of the lock.
     */
    fun setMasterPinRx(
            adminKey: LockKey.Admin,
            extendedBluetoothDevice: ExtendedBluetoothDevice,
            pin: String): io.reactivex.Completable {

        // The pin is stored under "CURRENT_PIN", which is the key the SetMasterPin branch reads.
        val command = createCommand(adminKey, CommandType.SetMasterPin, extendedBluetoothDevice)
                .apply {
                    args.putString("CURRENT_PIN", pin)
                }

        return commandStream
                .filter { it.first.requestId == command.requestId }
                .firstOrError()
                .timeout(20L, TimeUnit.SECONDS)
                .doOnSubscribe {
                    ensureInitialized()
                    checkBluetoothAdapter()
                    queueCommand(command)
                }
                .doOnError { dequeueCommand(command) }
                .doOnDispose { dequeueCommand(command) }
                .flatMapCompletable {
                    val result = it.second
                    if (result is Exception) io.reactivex.Completable.error(result) else io.reactivex.Completable.complete()
                }
    }

    /**
     * Changes a pin of the lock to a new pin, valid from startTime to endTime.
     */
    fun editPinRx(
            adminKey: LockKey.Admin,
            extendedBluetoothDevice: ExtendedBluetoothDevice,
            currentPin: String,
            newPin: String,
            startTime: Long,
            endTime: Long): io.reactivex.Completable {

        // All four args keys must be present, because the EditPin branch reads each one and a
        // missing key throws there.
        val command = createCommand(adminKey, CommandType.EditPin, extendedBluetoothDevice)
                .apply {
                    args.putString("CURRENT_PIN", currentPin)
                    args.putString("NEW_PIN", newPin)
                    args.putLong("START_TIME", startTime)
                    args.putLong("END_TIME", endTime)
                }

        return commandStream
                .filter { it.first.requestId == command.requestId }
                .firstOrError()
                .timeout(20L, TimeUnit.SECONDS)
                .doOnSubscribe {
                    ensureInitialized()
                    checkBluetoothAdapter()
                    queueCommand(command)
                }
                .doOnError { dequeueCommand(command) }
                .doOnDispose { dequeueCommand(command) }
                .flatMapCompletable {
                    val result = it.second
                    if (result is Exception) io.reactivex.Completable.error(result) else io.reactivex.Completable.complete()
                }
    }

    // endregion InternalAdminOperations

    // region Interface methods (InternalEkeyOperations)

    fun unlockWithEKey(key: LockKey.EKey, extendedBluetoothDevice: ExtendedBluetoothDevice): io.reactivex.Completable {
        // A key counts as expired once five minutes have passed since ts. For example, a ts of six
        // minutes ago fails here before queueing, four minutes ago proceeds, and exactly five
        // minutes counts as expired.
        if (key.ts + TimeUnit.MINUTES.toMillis(5) <=
                System.currentTimeMillis()) {
            return io.reactivex.Completable.error(InvalidKeyException("EKey is expired."))
        }

        val command = createCommand(key, CommandType.EKeyUnlock, extendedBluetoothDevice)

        return commandStream
                .filter { it.first.requestId == command.requestId }
                .firstOrError()
                .timeout(20L, TimeUnit.SECONDS)
                .doOnSubscribe {
                    ensureInitialized()
                    checkBluetoothAdapter()
                    queueCommand(command)
                }
                .doOnError { dequeueCommand(command) }
                .doOnDispose { dequeueCommand(command) }
                .flatMapCompletable {
                    val result = it.second
                    if (result is Exception) io.reactivex.Completable.error(result) else io.reactivex.Completable.complete()
                }
    }

    // endregion InternalEkeyOperations

    // region Private methods

    fun JSONObject.getNullableString(key: String): String? =
            if (isNull(key)) null else getString(key)

    /**
     * Needs bleManager for its context, so callers run it after ensureInitialized.
     */
    private fun checkBluetoothAdapter() {
        val bluetoothService = bleManager!!.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

        val isAdapterValid = bluetoothService.adapter != null

        // If there is no adapter, reading isEnabled throws. Inside an operation's doOnSubscribe,
        // RxJava delivers that as the stream's error.
        val isAdapterOn = bluetoothService.adapter.isEnabled
    }

    private fun ensureInitialized() {
        // Throws IllegalStateException with this message when init() has not run.
        check(bleManager != null) { "Please call LegacyLockApi.init() first." }
    }

    /**
     * This is the only place results enter commandStream. It does not touch executingCommand or
     * the queue, which each caller handles before or after calling it.
     */
    internal fun finishCommand(completion: Pair<BleCommand, Any?>) {
        BleLogger.debug("FINISHED -> ${completion.first.action}")
        GatedLogger.debug("Args = ${completion.first}")
        commandStream.onNext(completion)
    }

    private fun createCommand(
            lockKey: LockKey,
            action: CommandType,
            extendedBluetoothDevice: ExtendedBluetoothDevice): BleCommand {
        // A new Random is created per call. The id is the only link between a published result and
        // the stream that waits for it.
        val requestId = abs(Random().nextInt())
        return BleCommand(requestId, action, extendedBluetoothDevice, lockKey)
    }

    /**
     * Builds the protocol JSON the manager expects. Admin keys insert their five fields as they
     * are.
     */
    private fun keyToJson(key: LockKey): String = when (key) {
        is LockKey.Admin -> """{"protocolType": "${key.protocolType}","protocolVersion": "${key.protocolVersion}","scene":"${key.scene}","groupId":"${key.groupId}","orgId":"${key.orgId}"}"""
        is LockKey.EKey -> {
            // version_info must have exactly five dot-separated parts. For example, "5.3.2.1.1"
            // gives protocolType "5", protocolVersion "3", scene "2", groupId "1" and orgId "1",
            // while "4.2" throws DecodingException.
            key.version_info.split(".").run {
                if (size != 5) {
                    throw DecodingException()
                }

                String.format(
                        """{"protocolType": "%s","protocolVersion": "%s","scene":"%s","groupId":"%s","orgId":"%s"}""",
                        this[0],
                        this[1],
                        this[2],
                        this[3],
                        this[4])
            }
        }
    }

    // endregion Private methods

    internal class CommandTimer {

        /**
         * Handle of the pending countdown, kept so that cancelTimer or a restart can stop it.
         */
        private var timerDisposable: io.reactivex.disposables.Disposable? = null
        /**
         * Default countdown used when no override is given.
         */
        private val timeoutSeconds = 20L

        // Optional override to change time
        fun startTimer(action: () -> Unit, override: Long? = null) {
            // Any earlier countdown is cancelled first, so at most one is pending and a restart
            // begins counting from zero again.
            cancelTimer()
            // Completable.timer runs on RxJava's computation scheduler by default, so the action
            // runs off the caller's thread.
            timerDisposable = io.reactivex.Completable
                    .timer(override ?: timeoutSeconds, TimeUnit.SECONDS)
                    .doOnSubscribe {
                        GatedLogger.debug("V4Api timer start: ${override ?: timeoutSeconds}")
                    }
                    .doOnDispose {
                        GatedLogger.debug("V4Api timer stop.")
                    }
                    .doOnComplete {
                        GatedLogger.debug("V4Api timer timeout")
                    }
                    .subscribe(FunctionRunnable(action)) { }
        }

        fun cancelTimer() {
            // Disposing stops a pending action. It does nothing when no timer was started or it
            // has already fired.
            timerDisposable?.dispose()
        }
    }

    /**
     * Moves from DISCONNECTED to CONNECTING in executeNextCommand, then to CONNECTED in
     * onPeripheralReady. It returns to DISCONNECTED on a timeout, a disconnect or a failure
     * callback.
     */
    internal enum class ConnectionState {
        CONNECTING, CONNECTED, DISCONNECTED
    }
}
