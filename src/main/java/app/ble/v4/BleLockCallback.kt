/*
 * Receives lock SDK callbacks and routes each result to LegacyLockApi's single in-flight command.
 * Every result callback reads executingCommand and accepts it only when its action matches the
 * callback. It then clears the slot, passes a command-to-result pair to finishCommand and calls
 * executeNextCommand, so commands run one at a time. The result slot holds the value on SUCCESS
 * and the exception from toException otherwise. Connection callbacks cancel the timer, update
 * currentDevice and connectionState, and fail or requeue a command cut off by a disconnect, while
 * scan hits are merged into discoveredLocks by name and pushed to scanStream.
 */
package app.ble.v4

import app.ble.v4.BleLogger.GatedLogger
import callback.LockCallback
import co.bratezo.legacy.ble.Exception.CommandDeliveryException
import co.bratezo.legacy.ble.LegacyLock
import co.bratezo.legacy.ble.LegacyPairingData
import device.ExtendedBluetoothDevice
import model.LockData
import model.LockResultCode
import util.DigitUtil

/**
 * Settles the command held in LegacyLockApi.executingCommand from lock callbacks.
 */
class BleLockCallback : LockCallback {

    /**
     * Settles a SetMasterPin command, with the password string as the result on success.
     */
    override fun onSetAdminKeyboardPassword(
        bluetoothDevice: ExtendedBluetoothDevice?,
        password: String?,
        error: LockResultCode?
    ) {
        GatedLogger.debug("onSetAdminKeyboardPassword() = bluetoothDevice: $bluetoothDevice, password: ***, error: $error")
        with(LegacyLockApi) {
            // With no command in flight the callback is only logged, since there is nothing to
            // settle.
            val cmd = executingCommand ?: return
            // A callback whose action does not match leaves executingCommand in place, so the
            // pending command keeps waiting for its own callback.
            if (cmd.action == CommandType.SetMasterPin) {
                // Cleared before finishCommand and executeNextCommand, so the slot is already free
                // when the next queued command is started.
                executingCommand = null
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        password
                    } else {
                        // A failure travels as an exception object in the pair's second slot
                        // rather than being thrown; the result mappers later turn it into an Rx
                        // error.
                        error?.let { toException(it) }
                    }
                )
                executeNextCommand()
            }
        }
    }

    /**
     * Settles an EditPin command, with newPin as the result on success; oldPin and p1 are only
     * logged.
     */
    override fun onModifyKeyboardPassword(
        bluetoothDevice: ExtendedBluetoothDevice?,
        p1: Int,
        oldPin: String?,
        newPin: String?,
        error: LockResultCode?
    ) {
        GatedLogger.debug("onModifyKeyboardPassword() = bluetoothDevice: $bluetoothDevice, p1: $p1, oldPin: ***, newPin: ***, error: $error")
        with(LegacyLockApi) {
            val cmd = executingCommand ?: return
            if (cmd.action == CommandType.EditPin) {
                executingCommand = null
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        newPin
                    } else {
                        error?.let { toException(it) }
                    }
                )
                executeNextCommand()
            }
        }
    }

    /**
     * Cancels the pending timer, records the connected device and state, then starts the next
     * queued command; the fields are set first, so anything executeNextCommand reads sees the new
     * connection.
     */
    override fun onDeviceConnected(device: ExtendedBluetoothDevice?) {
        with(LegacyLockApi) {
            timer.cancelTimer()
            currentDevice = device
            connectionState = LegacyLockApi.ConnectionState.CONNECTED
            GatedLogger.debug("onDeviceConnected(). deviceName: ${device!!.device?.name}")
            executeNextCommand()
        }
    }

    /**
     * The connection fields are cleared first, before deciding what happens to a command that was
     * in flight.
     */
    override fun onDeviceDisconnected(device: ExtendedBluetoothDevice?) {
        with(LegacyLockApi) {
            timer.cancelTimer()
            currentDevice = null
            connectionState = LegacyLockApi.ConnectionState.DISCONNECTED
            GatedLogger.debug("onDeviceDisconnected(). deviceName: ${device!!.device?.name}")
            if (executingCommand != null) {
                // Only a command aimed at the device that dropped, compared by name, is retried or
                // failed; a command for another device stays in executingCommand.
                if (executingCommand!!.extendedBluetoothDevice.name == device.name) {
                    GatedLogger.warn("Device disconnected while command was executing. May be a race condition occurring on TTLockAPI side.")
                    val cmd = executingCommand!!
                    executingCommand = null
                    // A command with attemptNumber 1 is requeued as 2; if it is interrupted again
                    // at 2, it fails with CommandDeliveryException instead of being requeued.
                    if (cmd.attemptNumber >= 2) {
                        GatedLogger.error("Command has reached max attempts, failing it out.")
                        finishCommand(cmd to CommandDeliveryException("Max attempts reached."))
                    } else {
                        // Put the interrupted command back at the head of the queue
                        GatedLogger.warn("Retrying command -> $cmd")
                        cmd.attemptNumber++
                        commandQueue.addFirst(cmd)
                    }
                }
            }
            // Runs in every disconnect case, so it starts either the requeued command or the next
            // one in line.
            executeNextCommand()
        }
    }

    /**
     * Ignores a null device; otherwise it records the scan hit and emits it.
     */
    override fun onFoundDevice(bluetoothDevice: ExtendedBluetoothDevice?) {
        GatedLogger.debug("onFoundDevice() = name: ${bluetoothDevice?.name}, isTouch: ${bluetoothDevice?.isTouch}, isSettingsMode: ${bluetoothDevice?.isSettingsMode}")
        bluetoothDevice ?: return
        with(LegacyLockApi) {
            GatedLogger.debug("Lock detected: ${bluetoothDevice.name}, act: ${bluetoothDevice.isTouch}")
            // A lock already known by this name keeps its LegacyLock object and only gets the
            // fresh ExtendedBluetoothDevice, so the list holds one entry per name; an unseen name
            // gets a new LegacyLock added to discoveredLocks.
            val lock = discoveredLocks.find { it.name == bluetoothDevice.name }?.also {
                it.lock = bluetoothDevice
            } ?: LegacyLock(bluetoothDevice).also {
                discoveredLocks.add(it)
            }
            // Emitted for new and repeat sightings alike, so subscribers can receive the same
            // LegacyLock more than once.
            scanStream.onNext(lock)
        }
    }

    /**
     * Settles a ResetPins command; on success the result is a Pair of pwdID and the lock time as a
     * String, so a newLockTime of 1000 becomes "1000".
     */
    override fun onResetKeyboardPassword(
        bluetoothDevice: ExtendedBluetoothDevice?,
        pwdID: String?,
        newLockTime: Long,
        error: LockResultCode?
    ) {
        GatedLogger.debug("onResetKeyboardPassword() = bluetoothDevice: $bluetoothDevice, pwdInfo: $pwdID, timestamp: $newLockTime, error: $error")
        with(LegacyLockApi) {
            val cmd = executingCommand ?: return
            if (cmd.action == CommandType.ResetPins) {
                executingCommand = null
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        (pwdID to newLockTime.toString())
                    } else {
                        error?.let { toException(it) }
                    }
                )
                executeNextCommand()
            }
        }
    }

    /**
     * Settles an Unpair command through the lock reset callback, with a null result on success.
     */
    override fun onResetLock(bluetoothDevice: ExtendedBluetoothDevice?, error: LockResultCode?) {
        GatedLogger.debug("onResetLock(). device: $bluetoothDevice, error: $error")
        with(LegacyLockApi) {
            val cmd = executingCommand ?: return
            if (cmd.action == CommandType.Unpair) {
                executingCommand = null
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        null
                    } else {
                        error?.let { toException(it) }
                    }
                )
                executeNextCommand()
            }
        }
    }

    /**
     * Settles a SetTime command, with a null result on success.
     */
    override fun onSetLockTime(
        bluetoothDevice: ExtendedBluetoothDevice?,
        error: LockResultCode?
    ) {
        GatedLogger.debug("onSetLockTime(). device: $bluetoothDevice, error: $error")
        with(LegacyLockApi) {
            val cmd = executingCommand ?: return
            if (cmd.action == CommandType.SetTime) {
                executingCommand = null
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        null
                    } else {
                        error?.let { toException(it) }
                    }
                )
                executeNextCommand()
            }
        }
    }

    /**
     * Settles a GetLogs command, with the raw log string as the result.
     */
    override fun onGetOperateLog(
        bluetoothDevice: ExtendedBluetoothDevice?,
        log: String?,
        error: LockResultCode?
    ) {
        GatedLogger.debug("onGetOperateLog(). device: $bluetoothDevice, log: $log, error: $error")
        with(LegacyLockApi) {
            val cmd = executingCommand ?: return
            if (cmd.action == CommandType.GetLogs) {
                executingCommand = null
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        log
                    } else {
                        error?.let { toException(it) }
                    }
                )
                executeNextCommand()
            }
        }
    }

    /**
     * Settles a GetTime command, with generalTime as a Long result.
     */
    override fun onGetLockTime(bluetoothDevice: ExtendedBluetoothDevice?, generalTime: Long, error: LockResultCode?) {
        GatedLogger.debug("onGetLockTime() = device: $bluetoothDevice, time: $generalTime, error: $error")
        with(LegacyLockApi) {
            val cmd = executingCommand ?: return
            if (cmd.action == CommandType.GetTime) {
                executingCommand = null
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        generalTime
                    } else {
                        error?.let { toException(it) }
                    }
                )
                executeNextCommand()
            }
        }
    }

    /**
     * Settles either unlock action with a null result on success; flag, p3 and version are only
     * logged.
     */
    override fun onUnlock(
        bluetoothDevice: ExtendedBluetoothDevice?,
        flag: Int,
        p3: Int,
        version: Long,
        error: LockResultCode?
    ) {
        GatedLogger.debug("onUnlock() = device: $bluetoothDevice, uid: $flag, uniqueId: $p3, lockTime: $version, error: $error")
        with(LegacyLockApi) {
            val cmd = executingCommand ?: return
            if (cmd.action == CommandType.AdminUnlock || cmd.action == CommandType.EKeyUnlock) {
                executingCommand = null
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        null
                    } else {
                        error?.let { toException(it) }
                    }
                )
                executeNextCommand()
            }
        }
    }

    /**
     * Settles a Pair command by building LegacyPairingData from lockData and the device.
     */
    override fun onLockInitialize(
        device: ExtendedBluetoothDevice?,
        lockData: LockData?,
        error: LockResultCode?
    ) {
        GatedLogger.debug("onLockInitialize(): device = $device, lockData: $lockData, error: $error")
        with(LegacyLockApi) {
            val cmd = executingCommand ?: return
            if (cmd.action == CommandType.Pair) {
                executingCommand = null
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        // Even with SUCCESS, a null in any of these fields yields a
                        // CommandDeliveryException as the result instead of partial pairing data,
                        // and PairingResultMapper then reports it as an error.
                        if (lockData == null || lockData.lockVersion == null || device == null ||
                            lockData.getAdminPwd() == null || lockData.getLockKey() == null ||
                            lockData.getPwdInfo() == null ||
                            lockData.getNoKeyPwd() == null || lockData.getAesKeyStr() == null
                        ) {
                            CommandDeliveryException("Missing values. Return code: $error")
                        } else {
                            // The admin password and lock key are each passed twice, once as
                            // stored and once after DigitUtil.decodeLockData; getLockFlagPos is
                            // passed as a String, and the full lockData is included as toJson
                            // output.
                            with(lockData) {
                                // The argument order must match the LegacyPairingData constructor.
                                // Name, address and battery level come from the device and the
                                // rest from lockData.
                                LegacyPairingData(
                                    getLockVersion(),
                                    getAdminPwd(),
                                    getLockKey(),
                                    getPwdInfo(),
                                    getTimestamp(),
                                    getAesKeyStr(),
                                    getNoKeyPwd(),
                                    getModelNum(),
                                    getHardwareRevision(),
                                    getFirmwareRevision(),
                                    device.name,
                                    device.address,
                                    getLockFlagPos().toString(),
                                    DigitUtil.decodeLockData(getAdminPwd()),
                                    DigitUtil.decodeLockData(getLockKey()),
                                    device.batteryLevel.toUnsignedInt(),
                                    toJson()
                                )
                            }
                        }
                    } else {
                        error?.let { toException(it) }
                    }
                )
                executeNextCommand()
            }
        }
    }
}
