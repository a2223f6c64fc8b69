package co.bratezo.legacy.ble

import device.ExtendedBluetoothDevice
import vf.BleResultCode

/**
 * Parent class for all exceptions of the legacy BLE library.
 */
internal abstract class Exception(msg: String? = null) : java.lang.Exception(msg) {

    /**
     * To be thrown when a BLE read / indication data is invalid.
     * e.g invalid array length, invalid array contents.
     */
    class DecodingException(msg: String? = null) : Exception(msg)

    /**
     * To be thrown when a write to lock failed a known cause such as:
     * 1. Writing to an OTA lock while it is already in OTA mode.
     * 2. Enabling / disabling feature while it is already enabled / disabled.
     */
    class CommandDeliveryException(msg: String? = null) : Exception(msg)

    /**
     * To be thrown when method is given an invalid user input.
     * - "invalid input" could be an unexpected enum variant / range of value / character in a text input.
     */
    class InvalidInputException(msg: String? = null) : Exception(msg)

    /**
     * To be thrown when library detected invalid key. Do not use this exception
     * for errors such as security code decoding problem.
     */
    class InvalidKeyException(msg: String? = null) : Exception(msg)

    /**
     * To be thrown when lock which is using legacy SDK cannot do the requested action.
     */
    class UnsupportedOperationException(msg: String? = null) : Exception(msg)

    /**
     * Catch-all for lock failures that none of the more specific subclasses below describes; its
     * message is passed on to the parent.
     */
    class LockGenericFailureException(msg: String? = null) : Exception(msg)

    /**
     * This and the following subclasses pass no message to the parent, so callers can tell them
     * apart only by type.
     */
    class LockPinNotFoundException : Exception()

    class LockInvalidMasterPinLengthException : Exception()

    class LockInvalidCustomPinLengthException : Exception()

    class LockLowPowerException(msg: String? = null) : Exception()

    class LockInvalidStateException(msg: String? = null) : Exception()

    class LockPinOccupiedException : Exception()

    /**
     * The lock answered a command with a failure code; the cause is the exception that code maps
     * to.
     */
    class LockCommandFailureException(exception: java.lang.Exception?, bleResultCode: BleResultCode?) :
        Exception("Lock command failed. BLE result: $bleResultCode") {
        init {
            initCause(exception)
        }
    }

    /**
     * The connection ended before the lock answered the command in flight.
     */
    class DisconnectException(msg: String? = null, bleResultCode: BleResultCode? = null) :
        Exception("$msg BLE result: $bleResultCode")

    /**
     * The lock ended the connection itself.
     */
    class ReverseDisconnectException(device: ExtendedBluetoothDevice) :
        Exception("${device.name} ended the connection.")

    class OperationFailureException(msg: String? = null, bleResultCode: BleResultCode? = null) :
        Exception(if (bleResultCode == null) msg else "$msg BLE result: $bleResultCode")

    class OfflinePasscodeException(msg: String? = null) : Exception(msg)

    class PinCollisionException(msg: String? = null) : Exception(msg)
}
