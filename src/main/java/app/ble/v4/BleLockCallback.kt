package app.ble.v4

import callback.LockCallback
import co.bratezo.legacy.ble.Exception.CommandDeliveryException
import co.bratezo.legacy.ble.LegacyPairingData
import lockdevice.ExtendedBluetoothDevice
import model.KeyData
import model.LockData
import model.LockResultCode
import util.DigitUtil

/**
 * Settles the command held in LegacyLockApi.executingCommand from lock callbacks. Callbacks with
 * empty bodies ignore their events.
 */
class BleLockCallback : LockCallback {
    override fun c0(bluetoothDevice: ExtendedBluetoothDevice?, value2: Int, error: LockResultCode?) {
    }

    override fun q(bluetoothDevice: ExtendedBluetoothDevice?, _type: String?, error: LockResultCode?) {}

    override fun V(
        bluetoothDevice: ExtendedBluetoothDevice?,
        password: String?,
        error: LockResultCode?
    ) {
        GatedLogger.instance.debug("onSetAdminKeyboardPassword() = bluetoothDevice: $bluetoothDevice, password: ***, error: $error")
        with(LegacyLockApi.instance) {
            // With no command in flight the result belongs to nobody and is dropped.
            val cmd = executingCommand ?: return
            // Only a SetMasterPin command is settled here. A result that arrives while another
            // action runs leaves that command in place.
            if (cmd.action == CommandType.SetMasterPin) {
                // The in-flight slot is cleared before finishing so that executeNextCommand can
                // start the next queued command.
                executingCommand = null
                // Success carries the password and failure carries the error as an exception. A
                // null code gives a null result.
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        password
                    } else {
                        error?.toException()
                    }
                )
                // The next command starts only after this one is settled.
                executeNextCommand()
            }
        }
    }

    override fun a0(bluetoothDevice: ExtendedBluetoothDevice?, value1: Int, error: LockResultCode?) {}

    override fun b(
        bluetoothDevice: ExtendedBluetoothDevice?,
        p2: Int,
        value2: Int,
        p3: Long,
        value3: Int,
        error: LockResultCode?
    ) {
    }

    override fun b0(
        bluetoothDevice: ExtendedBluetoothDevice?,
        p1: Int,
        oldPin: String?,
        newPin: String?,
        error: LockResultCode?
    ) {
        GatedLogger.instance.debug("onModifyKeyboardPassword() = bluetoothDevice: $bluetoothDevice, p1: $p1, oldPin: ***, newPin: ***, error: $error")
        with(LegacyLockApi.instance) {
            val cmd = executingCommand ?: return
            // Only EditPin is settled here, and success carries the new pin rather than the old
            // one.
            if (cmd.action == CommandType.EditPin) {
                executingCommand = null
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        newPin
                    } else {
                        error?.toException()
                    }
                )
                executeNextCommand()
            }
        }
    }

    override fun e(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        value3: String?,
        value4: Long,
        value6: Long,
        error: LockResultCode?
    ) {
    }

    /**
     * On connect the timer is cancelled and the device is recorded before the queue is drained.
     */
    override fun f(device: ExtendedBluetoothDevice?) {
        with(LegacyLockApi.instance) {
            timer.cancel()
            currentDevice = device
            connectionState = LegacyLockApi.ConnectionState.CONNECTED
            // A null device throws NullPointerException here, after the connection state has
            // already been set.
            GatedLogger.instance.debug("onDeviceConnected(). deviceName: ${device!!.device?.name}")
            executeNextCommand()
        }
    }

    /**
     * On disconnect the device is cleared, and a command interrupted on that device is either
     * requeued or failed.
     */
    override fun H(device: ExtendedBluetoothDevice?) {
        with(LegacyLockApi.instance) {
            timer.cancel()
            currentDevice = null
            connectionState = LegacyLockApi.ConnectionState.DISCONNECTED
            GatedLogger.instance.debug("onDeviceDisconnected(). deviceName: ${device!!.device?.name}")
            if (executingCommand != null) {
                // Only a command for the disconnected device counts as interrupted. A command for
                // another device stays in executingCommand.
                if (executingCommand!!.device.name == device.name) {
                    GatedLogger.instance.warn("Device disconnected while command was executing. May be a race condition occurring on TTLockAPI side.")
                    val cmd = executingCommand!!
                    executingCommand = null
                    // attempts counts retries. At 0 or 1 the command is requeued, and at 2 it
                    // fails with CommandDeliveryException.
                    if (cmd.attempts >= 2) {
                        GatedLogger.instance.error("Command has reached max attempts, failing it out.")
                        finishCommand(cmd to CommandDeliveryException("Max attempts reached."))
                    } else {
                        // Put the interrupted command back at the head of the queue
                        GatedLogger.instance.warn("Retrying command -> $cmd")
                        // addFirst puts the retried command ahead of the commands queued after it,
                        // so queue order is kept.
                        cmd.attempts++
                        commandQueue.addFirst(cmd)
                    }
                }
            }
            // This runs whether or not a command was requeued, so the queue keeps moving after a
            // drop.
            executeNextCommand()
        }
    }

    override fun g(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        value3: Int,
        value4: Int,
        error: LockResultCode?
    ) {
    }

    override fun h(device: ExtendedBluetoothDevice?, extendedState: LockResultCode?) {
    }

    override fun i(
        device: ExtendedBluetoothDevice?,
        value2: Int,
        value3: Int,
        value4: Int,
        value5: Int,
        error: LockResultCode?
    ) {
    }

    override fun j(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        value3: Int,
        error: LockResultCode?
    ) {
    }

    override fun k(device: ExtendedBluetoothDevice?, extendedState: Int, error: LockResultCode?) {
    }

    /**
     * Each lock name has at most one entry in discoveredLocks, and a repeat sighting refreshes
     * that entry's device.
     */
    override fun l(bluetoothDevice: ExtendedBluetoothDevice?) {
        GatedLogger.instance.debug("onFoundDevice() = name: ${bluetoothDevice?.name}, isTouch: ${bluetoothDevice?.isTouch}, isSettingsMode: ${bluetoothDevice?.isSettingsMode}")
        // A null device is logged but never added or published.
        bluetoothDevice ?: return
        with(LegacyLockApi.instance) {
            GatedLogger.instance.debug("Lock detected: ${bluetoothDevice.name}, act: ${bluetoothDevice.isTouch}")
            // Matching is by name, so two devices that report the same name share one entry and
            // the later one wins.
            val lock = discoveredLocks.find { it.lockName == bluetoothDevice.name }?.also {
                it.lock = bluetoothDevice
            } ?: LegacyLockOperations(bluetoothDevice).also {
                discoveredLocks.add(it)
            }
            // This runs on every sighting, so known locks are passed on again with the refreshed
            // device.
            scanStream.onNext(lock)
        }
    }

    override fun m(bluetoothDevice: ExtendedBluetoothDevice?, value2: Int, error: LockResultCode?) {
    }

    override fun n(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        time: Long,
        error: LockResultCode?
    ) {
    }

    override fun o(
        bluetoothDevice: ExtendedBluetoothDevice?,
        pwdID: String?,
        newLockTime: Long,
        error: LockResultCode?
    ) {
        GatedLogger.instance.debug("onResetKeyboardPassword() = bluetoothDevice: $bluetoothDevice, pwdInfo: $pwdID, timestamp: $newLockTime, error: $error")
        with(LegacyLockApi.instance) {
            val cmd = executingCommand ?: return
            // ResetPins success carries a pair of pwdID and the new lock time as a decimal string.
            if (cmd.action == CommandType.ResetPins) {
                executingCommand = null
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        (pwdID to newLockTime.toString())
                    } else {
                        error?.toException()
                    }
                )
                executeNextCommand()
            }
        }
    }

    override fun u(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        value3: Int,
        value4: Int,
        error: LockResultCode?
    ) {
    }

    override fun v(device: ExtendedBluetoothDevice?, newValue: Int, error: LockResultCode?) {
    }

    override fun w(bluetoothDevice: ExtendedBluetoothDevice?, error: LockResultCode?) {
        GatedLogger.instance.debug("onResetLock(). device: $bluetoothDevice, error: $error")
        with(LegacyLockApi.instance) {
            val cmd = executingCommand ?: return
            // Unpair success carries no value, only a null result.
            if (cmd.action == CommandType.Unpair) {
                executingCommand = null
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        null
                    } else {
                        error?.toException()
                    }
                )
                executeNextCommand()
            }
        }
    }

    override fun x(
        device: ExtendedBluetoothDevice?,
        value2: Int,
        value3: Long,
        value5: Long,
        value6: Long,
        error: LockResultCode?
    ) { }

    override fun y(
        device: ExtendedBluetoothDevice?,
        value2: Int,
        value3: Int,
        time: Long,
        error: LockResultCode?
    ) {
    }

    override fun E(
        bluetoothDevice: ExtendedBluetoothDevice?,
        error: LockResultCode?
    ) {
        GatedLogger.instance.debug("onSetLockTime(). device: $bluetoothDevice, error: $error")
        with(LegacyLockApi.instance) {
            val cmd = executingCommand ?: return
            // SetTime success carries no value.
            if (cmd.action == CommandType.SetTime) {
                executingCommand = null
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        null
                    } else {
                        error?.toException()
                    }
                )
                executeNextCommand()
            }
        }
    }

    override fun J(
        bluetoothDevice: ExtendedBluetoothDevice?,
        log: String?,
        error: LockResultCode?
    ) {
        GatedLogger.instance.debug("onGetOperateLog(). device: $bluetoothDevice, log: $log, error: $error")
        with(LegacyLockApi.instance) {
            val cmd = executingCommand ?: return
            // GetLogs success carries the log string, which may itself be null.
            if (cmd.action == CommandType.GetLogs) {
                executingCommand = null
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        log
                    } else {
                        error?.toException()
                    }
                )
                executeNextCommand()
            }
        }
    }

    override fun p(
        device: ExtendedBluetoothDevice?,
        _type: Int,
        _status: Int,
        battery: Int,
        currentTime: Int,
        oldTime: Int,
        error: LockResultCode?
    ) {
    }

    override fun z(bluetoothDevice: ExtendedBluetoothDevice?, generalTime: Long, error: LockResultCode?) {
        GatedLogger.instance.debug("onGetLockTime() = device: $bluetoothDevice, time: $generalTime, error: $error")
        with(LegacyLockApi.instance) {
            val cmd = executingCommand ?: return
            // GetTime success carries the time as a Long.
            if (cmd.action == CommandType.GetTime) {
                executingCommand = null
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        generalTime
                    } else {
                        error?.toException()
                    }
                )
                executeNextCommand()
            }
        }
    }

    override fun I(
        device: ExtendedBluetoothDevice?,
        _status: Int,
        feature: String?,
        result: LockResultCode?
    ) {
    }

    override fun A(
        device: ExtendedBluetoothDevice?,
        _status: Int,
        p2: Int,
        p3: Int,
        error: LockResultCode?
    ) { }

    override fun L(error: LockResultCode?) {}

    override fun P(error: LockResultCode?) {}

    override fun D(
        bluetoothDevice: ExtendedBluetoothDevice?,
        eKeyAction: Int,
        ekeyID: String?,
        ekeyPwdID: Long,
        error: LockResultCode?
    ) {
    }

    override fun U(
        bluetoothDevice: ExtendedBluetoothDevice?,
        evKeyData: KeyData?,
        error: LockResultCode?
    ) {
    }

    override fun B(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        value3: Int,
        error: LockResultCode?
    ) {
    }

    override fun C(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        value3: String?,
        error: LockResultCode?
    ) {
    }

    override fun F(bluetoothDevice: ExtendedBluetoothDevice?, value2: Int, error: LockResultCode?) {
    }

    override fun G(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        value3: Int,
        error: LockResultCode?
    ) {
    }

    override fun K(bluetoothDevice: ExtendedBluetoothDevice?, value2: String?, error: LockResultCode?) {
    }

    override fun M(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        value3: Int,
        value4: Long,
        error: LockResultCode?
    ) {
    }

    override fun N(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        value3: String?,
        error: LockResultCode?
    ) {
    }

    override fun O(bluetoothDevice: ExtendedBluetoothDevice?, value2: Int, error: LockResultCode?) {
    }

    override fun Q(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        value3: Long,
        error: LockResultCode?
    ) {
    }

    override fun R(bluetoothDevice: ExtendedBluetoothDevice?, value2: Int, error: LockResultCode?) {
    }

    override fun S(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        value3: Int,
        value4: Int,
        value5: Int,
        error: LockResultCode?
    ) {
    }

    override fun T(bluetoothDevice: ExtendedBluetoothDevice?, error: LockResultCode?) {
    }

    override fun W(bluetoothDevice: ExtendedBluetoothDevice?, value2: Int, error: LockResultCode?) {
    }

    override fun X(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        value3: Int,
        error: LockResultCode?
    ) {
    }

    override fun Y(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        value3: Long,
        value4: Long,
        value5: Long,
        error: LockResultCode?
    ) {
    }

    override fun a(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        value3: Int,
        value4: Int,
        value5: Long,
        error: LockResultCode?
    ) {
    }

    override fun c(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        value3: Int,
        value4: Int,
        error: LockResultCode?
    ) {
    }

    override fun d(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        value3: Int,
        error: LockResultCode?
    ) {
    }

    override fun r(bluetoothDevice: ExtendedBluetoothDevice?, value2: String?, error: LockResultCode?) {
    }

    override fun s(
        bluetoothDevice: ExtendedBluetoothDevice?,
        value2: Int,
        value3: String?,
        error: LockResultCode?
    ) {
    }

    override fun Z(
        bluetoothDevice: ExtendedBluetoothDevice?,
        flag: Int,
        p3: Int,
        version: Long,
        error: LockResultCode?
    ) {
        GatedLogger.instance.debug("onUnlock() = device: $bluetoothDevice, uid: $flag, uniqueId: $p3, lockTime: $version, error: $error")
        with(LegacyLockApi.instance) {
            val cmd = executingCommand ?: return
            // Both unlock actions are settled by this one callback, and success carries no value.
            if (cmd.action == CommandType.AdminUnlock || cmd.action == CommandType.EKeyUnlock) {
                executingCommand = null
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        null
                    } else {
                        error?.toException()
                    }
                )
                executeNextCommand()
            }
        }
    }

    override fun t(
        device: ExtendedBluetoothDevice?,
        lockData: LockData?,
        error: LockResultCode?
    ) {
        GatedLogger.instance.debug("onLockInitialize(): device = $device, lockData: $lockData, error: $error")
        with(LegacyLockApi.instance) {
            val cmd = executingCommand ?: return
            // Pair success is turned into LegacyPairingData built from lockData and the device.
            if (cmd.action == CommandType.Pair) {
                executingCommand = null
                finishCommand(
                    cmd to if (error == LockResultCode.SUCCESS) {
                        // If any required field is missing, a success code still becomes
                        // CommandDeliveryException, so callers never get partial pairing data.
                        if (lockData == null || lockData.lockVersion == null || device == null ||
                            lockData.getAdminPwd() == null || lockData.getLockKey() == null ||
                            lockData.getPwdInfo() == null ||
                            lockData.getNoKeyPwd() == null || lockData.getAesKeyStr() == null
                        ) {
                            CommandDeliveryException("Missing values. Return code: $error")
                        } else {
                            with(lockData) {
                                // The argument order must match the LegacyPairingData constructor.
                                // Name, address and type come from the device and the rest from
                                // lockData.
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
                                    device.type,
                                    toJson()
                                )
                            }
                        }
                    } else {
                        error?.toException()
                    }
                )
            }
        }
    }
}
