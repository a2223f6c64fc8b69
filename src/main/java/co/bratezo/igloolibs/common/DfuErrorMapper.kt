/*
 * Turns a failure from a DFU server request into the library's own error and always re-emits it
 * through Single.error, so the stream never resumes with a value. Only a
 * WrapperException.HttpException with a status of 204, 400, 406, 410 or 426 is replaced, by an
 * IglooLib error carrying a code, a message and the original exception.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.ReturnValue
import io.reactivex.functions.Function
import io.reactivex.Single

/**
 * Map [WrapperException.HttpException]  error to [WrapperException.IglooLib]
 */
internal object DfuErrorMapper : Function<Throwable, Single<ReturnValue<Boolean>>> {
    override fun apply(t: Throwable): Single<ReturnValue<Boolean>> {
        return mapDfuError(t)
    }

    private fun mapDfuError(throwable: Throwable): Single<ReturnValue<Boolean>> {
        // Any other throwable, and any other status code such as 500, is passed to Single.error unchanged.
        var error = throwable
        // For example, an HttpException with statusCode 204 becomes IglooLib code 1022, while 410
        // maps to 1024 and 426 to 1026, so the codes do not follow the order of the statuses.
        if (throwable is WrapperException.HttpException &&
                throwable.statusCode == 204
        ) {
            error = WrapperException.IglooLib(
                    1022, "No DFU available server response", throwable)
        } else if (throwable is WrapperException.HttpException &&
                throwable.statusCode == 400
        ) {
            error = WrapperException.IglooLib(
                    1027, "ServerDfuConfigurationPatchError", throwable)
        } else if (throwable is WrapperException.HttpException &&
                throwable.statusCode == 406
        ) {
            error = WrapperException.IglooLib(
                    1023, "ServerInvalidSKUError", throwable)
        } else if (throwable is WrapperException.HttpException &&
                throwable.statusCode == 410
        ) {
            error = WrapperException.IglooLib(
                    1024, "ServerMinAppVersionError", throwable)
        } else if (throwable is WrapperException.HttpException &&
                throwable.statusCode == 426
        ) {
            error = WrapperException.IglooLib(
                    1026, "ServerNeedsPatchError", throwable)
        }

        return Single.error(error)
    }
}
