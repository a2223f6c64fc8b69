package co.bratezo.ble.error

/**
 * These exceptions are thrown when there are errors when using the SDK.
 */
sealed class  Exception(msg: String? = null) : kotlin.Exception(msg) {

    /**
     * Thrown when a guest key or owner key is invalid.
     */
    data class InvalidKeyException(private val msg: String? = null) : Exception(msg)

    /**
     * Thrown when there was an unexpected error communicating with a lock.
     */
    data class CommandDeliveryException(private val msg: String? = null) : Exception(msg)

    /**
     * Thrown when a currently active connection handler is unexpectedly created while having access to lock methods.
     * The current connection handler session cannot be reused as the connection is not established.
     */
    data class InvalidConnectionHandlerException(private val msg: String? = null) : Exception(msg)

    /**
     * Thrown when invalid parameters were passed as input parameters of function calls
     */
    data class InvalidInputException(private val msg: String? = null) : Exception(msg)

    /**
     * Thrown when a lock attempts to perform an operation that it is not designed to perform.
     */
    data class UnsupportedOperationException(private val msg: String? = null) : Exception(msg)

    /**
     * Thrown when something happened to the underlying BLE connection.
     *
     * @param status the status given by Google's BLE gatt connection callback. See
     * https://developer.android.com/reference/android/bluetooth/BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt,%20int,%20int)
     */
    data class ConnectionException(private val msg: String? = null, val status: Int? = null) : Exception(buildString {
        /**
         * Any?.toString() turns a null msg into the text "null", so a ConnectionException created
         * without a message still starts with that word. The whole message is built once here, as
         * the superclass constructor argument, and does not change afterwards.
         */
        append(msg.toString())
        // The parameter list is only appended when it has content
        val parameters = constructStringOfParameters(
            "status" to status)
        /**
         * The check is on blank rather than empty, so a parameter string of only whitespace is
         * dropped as well as an empty one.
         */
        if (!parameters.isBlank()) {
            // The space is added only together with the parameters, so a message with no
            // parameters ends with the msg text and has no trailing space.
            append(" ")
            append(parameters)
        }
    })

    /**
     * Thrown when an internal state of a process is violated and the process cannot proceed regardless of input parameters.
     */
    data class InvalidStateException(private val msg: String? = null) : Exception(msg)

    /**
     * Thrown when decoding data fails.
     */
    data class DecodingException(private val msg: String? = null) : Exception(msg)

    /**
     * Thrown when there is a problem with a File Transfer file.
     */
    sealed class FileTransferException(private val msg: String? = null) : Exception(msg)

    /**
     * Thrown when the LOCK_FILE_INFO call returned a file size of 0 bytes.
     */
    data class FileSizeInvalidException(private val msg: String? = null) : FileTransferException(msg)

    /**
     * Thrown when the LOCK_FILE_DATA call returned zero or negative bytes.
     */
    data class FileDataInvalidException(private val msg: String? = null) : FileTransferException(msg)

    /**
     * Thrown when the CRC computed for a File Transfer file does not match what was transmitted by the lock.
     */
    data class FileCRCInvalidException(private val msg: String? = null) : FileTransferException(msg)

    /**
     * Thrown when the LOCK_PACK_STATUS call returned a pack size of zero, indicating that the packet was empty.
     */
    data class PackSizeInvalidException(private val msg: String? = null) : FileTransferException(msg)

    /**
     * Thrown when the LOCK_PACK_STATUS call returned a packet number that was not expected.
     */
    data class PackIndexInvalidException(private val msg: String? = null) : FileTransferException(msg)

    /**
     * Thrown when Bluetooth is unavailable.
     */
    data class BluetoothException(private val msg: String? = null) : Exception(msg)

    /**
     * Thrown when Bluetooth is not supported by the device.
     */
    data class BluetoothNotSupportedException(override val message: String? = "BLE not supported on this device.") : Exception()

    /**
     * Thrown when the underlying DFU library returns an error.
     */
    data class DfuException(private val msg: String?, val libErrorCode: Int?, val libErrorType: Int?) : Exception(buildString {
        // StringBuilder.append of a null String writes the text "null", so a null msg gives a
        // message starting with "null", as in ConnectionException. msg has no default here, so
        // every caller must pass it, even if only as null.
        append(msg)
        // The parameter list is only appended when it has content
        val parameters = constructStringOfParameters(
            "libErrorCode" to libErrorCode,
            "libErrorType" to libErrorType)
        // Both library values go into one parameter list. Whether a null code or type adds
        // anything is left to constructStringOfParameters, and only a non-blank result reaches the
        // message.
        if (!parameters.isBlank()) {
            // The separating space follows the same rule as in ConnectionException, so a
            // DfuException without parameters has exactly msg as its message.
            append(" ")
            append(parameters)
        }
    })

    /**
     * When the lock returns an unspecified failure.
     */
    data class LockGenericFailureException(private val msg: String? = null) : Exception(msg)

    /**
     * When the lock returns failure because of incorrect format of operation.
     */
    data class LockReadFailureException(private val msg: String? = null) : Exception()

    /**
     * When the lock returns failure due to a storage operation error.
     */
    data class LockStorageFailureException(private val msg: String? = null) : Exception(msg)

    /**
     * When the lock returns failure because of the user performing too many incorrect pin attempts.
     */
    data class LockMaxAttemptFailureException(private val msg: String? = null) : Exception()

    /**
     * When the lock returns failure because it took too long to read a byte.
     */
    data class LockTimeoutFailureException(private val msg: String? = null) : Exception()

    /**
     * Thrown when the file is successfully transferred to the lock but there is a CRC mismatch during the
     * file integrity check after transfer.
     */
    data class LockCRCFailureException(private val msg: String? = null) : Exception()

    /**
     * Thrown when the lock cannot recognise a given unique ID.
     */
    data class LockUidNotFoundException(private val msg: String? = null) : Exception()

    /**
     * Thrown when the pin is not found.
     */
    data class LockPinNotFoundException(private val msg: String? = null) : Exception()

    /**
     * Thrown when attempting to delete a key from a blacklist and it was not found.
     */
    data class LockBlacklistGuestKeyNotFoundException(private val msg: String? = null) : Exception()

    /**
     * Thrown when attempting to include owner rights in a Guest Key.
     */
    data class LockInvalidRightsException(private val msg: String? = null) : Exception()

    /**
     * Thrown when a pin that has been set by the user has been previously set.
     */
    data class LockDuplicatePinException(private val msg: String? = null) : Exception()

    /**
     * Thrown when an operation to set a master Pin is requested without the other three required parameters (from-time,
     * to-time days of week).
     */
    data class LockInvalidPinKeyLengthException(private val msg: String? = null) : Exception()

    /**
     * Thrown when a user has attempted to set an invalid master PIN (incorrect length or value.
     */
    data class LockInvalidMasterPinLengthException(private val msg: String? = null) : Exception()

    /**
     * Thrown when a user has attempted to set an invalid Custom PIN (incorrect length or value.
     */
    data class LockInvalidCustomPinLengthException(private val msg: String? = null) : Exception()

    /**
     * Thrown when the lock attempts to set an invalid volume(Not 1, 2, 3, or 7).
     */
    data class LockInvalidVolumeException(private val msg:
                                          String? = null) : Exception()

    /**
     * Thrown when another operation is currently in progress.
     */
    data class LockOperationInProgressException(private val msg: String? = null) : Exception()

    /**
     * Thrown when there is an error matching the fingerprint with one stored on the lock.
     */
    data class LockFingerprintVerificationFailureException(private val msg: String? = null) : Exception()

    /**
     * Thrown when the user's required Permissions are not granted.
     */
    data class PermissionsNotGrantedException(val requiredPermissions: List<String>, override val message: String?
    = "Permissions not granted: $requiredPermissions") : Exception()

    /**
     * Thrown when the initialization of QuickUnlockRequest does not contain a valid lockRefId.
     */
    data class QuickUnlockLockRefIdException(private val msg: String? = null) : Exception(msg)

    /**
     * Thrown when the initialization of Quick Unlock Request does not contain a valid HomeLocation.
     */
    data class QuickUnlockHomeLocationException(private val msg: String? = null) : Exception(msg)

    /**
     * Thrown when the Quick Unlock attempts geofencing but did not contain the required parameters.
     */
    data class QuickUnlockGeofencingException(private val msg: String? = null) : Exception(msg)

}

/**
 * Joins the parameters that are set as "name=value", separated by ", "; null values are left
 * out, so with none set the result is empty.
 */
internal fun constructStringOfParameters(vararg parameters: Pair<String, Any?>): String =
    parameters.filter { it.second != null }.joinToString(", ") { "${it.first}=${it.second}" }

/**
 * The exception for a non-zero result code in a reply or notification from the lock. The codes
 * follow the order in which the lock failures are declared in [Exception], from 1; any other code
 * is a [Exception.LockGenericFailureException] that names the code.
 */
fun translateLockResultCodeToException(resultCode: Int): Exception = when (resultCode) {
    1 -> Exception.LockGenericFailureException()
    2 -> Exception.LockReadFailureException()
    3 -> Exception.LockStorageFailureException()
    4 -> Exception.LockMaxAttemptFailureException()
    5 -> Exception.LockTimeoutFailureException()
    6 -> Exception.LockCRCFailureException()
    7 -> Exception.LockUidNotFoundException()
    8 -> Exception.LockPinNotFoundException()
    9 -> Exception.LockBlacklistGuestKeyNotFoundException()
    10 -> Exception.LockInvalidRightsException()
    11 -> Exception.LockDuplicatePinException()
    12 -> Exception.LockInvalidPinKeyLengthException()
    13 -> Exception.LockInvalidMasterPinLengthException()
    14 -> Exception.LockInvalidCustomPinLengthException()
    15 -> Exception.LockInvalidVolumeException()
    16 -> Exception.LockOperationInProgressException()
    17 -> Exception.LockFingerprintVerificationFailureException()
    else -> Exception.LockGenericFailureException("Lock result code $resultCode")
}
