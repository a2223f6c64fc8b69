/*
 * Defines a sealed family of library errors, each tagged with a source string and a numeric status
 * alongside the usual message and cause. Subclasses fix the source as igloolib, bt or http, and
 * either fix the status or take it from their caller.
 */
package co.bratezo.igloolibs.error

sealed class WrapperException(
    val source: String,
    val status: Int,
    msg: String? = null,
    cause: Throwable? = null
) : Exception(msg, cause) {

    /**
     * Starts as the constructor message, or null where a subclass passes none. Unlike
     * Throwable.message, it can be reassigned later.
     */
    var errorMessage = msg

    data class GenericException(
        val errorMsg: String,
        val t: Throwable? = null
    ) : WrapperException(source = "igloolib", status = 1, msg = errorMsg, cause = t)

    class InvalidKeyException(
        t: Throwable? = null
    ) : WrapperException(source = "igloolib", status = 1, cause = t)

    data class BluetoothException(
        val statusCode: Int,
        val t: Throwable? = null
    ) : WrapperException(source = "bt", status = statusCode, cause = t)

    data class HttpException(
        val statusCode: Int,
        val t: Throwable? = null
    ) : WrapperException(source = "http", status = statusCode, cause = t)

    data class OperationNotSupported(
        val errorMsg: String? = null,
        val t: Throwable? = null
    ) : WrapperException(source = "igloolib", status = 1, msg = errorMsg, cause = t)

    data class TimeOutException(
        val statusCode: Int,
        val t: Throwable? = null
    ) : WrapperException(source = "igloolib", status = statusCode, cause = t)

    /**
     * Uses the fixed status 800, unlike the other igloolib errors here, which use 1 or a passed
     * code.
     */
    class DatabaseException(
        val errorMsg: String? = null,
        t: Throwable? = null
    ) : WrapperException(source = "igloolib", status = 800, msg = errorMsg, cause = t)

    class IglooLib(
        errorCode: Int,
        msg: String?,
        t: Throwable?
    ) : WrapperException(source = "igloolib", status = errorCode, msg = msg, cause = t)
}
