/*
 * Defines a closed family of exceptions in which each one carries a source tag and an integer code
 * beside the usual message and cause. Most subclasses fix both tag and code. The timeout, HTTP and
 * Bluetooth variants take the code from the caller.
 */
package co.torvoto.core.error

/**
 * message overrides Throwable.message, so callers read the value passed here.
 */
sealed class WrapperException(
    val source: String?,
    val code: Int,
    override val message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause) {

    class TimeOutException(code: Int, cause: Throwable?) : WrapperException("igloolib", code, cause = cause)

    class DeviceRootedException protected constructor() : WrapperException(null, 0)

    class GenericException(errorMsg: String, cause: Throwable? = null) : WrapperException("igloolib", 1, errorMsg, cause)

    class InvalidKeyException (cause: Throwable? = null) : WrapperException("igloolib", 1, cause = cause)

    class IglooLib protected constructor() : WrapperException(null, 0)

    class OperationNotSupported(errorMsg: String? = null, cause: Throwable? = null) : WrapperException(
        "igloolib", 1, errorMsg, cause)

    class DatabaseException(errorMsg: String? = null, cause: Throwable? = null) : WrapperException(
        "igloolib", 800, errorMsg, cause)

    class HttpException(code: Int, cause: Throwable? = null) : WrapperException("http", code, cause = cause)

    class BluetoothException(code: Int, cause: Throwable? = null) : WrapperException("bt", code, cause = cause)

}
