package co.bratezo.igloolibs.error

/**
 * Any failure as the [WrapperException] the plug-in reports. The lock library's errors, timeouts and a
 * status 400 take the codes of the DFU error mapping ([co.bratezo.igloolibs.common.ErrorWrapper]); a
 * WrapperException passes through, also one that a blocking call wrapped in a RuntimeException; anything
 * else becomes a [WrapperException.GenericException] with the original as its cause.
 */
object ErrorWrapper {

    fun from(throwable: Throwable): WrapperException {
        var mapped: Throwable = throwable
        co.bratezo.igloolibs.common.ErrorWrapper.wrap(throwable).subscribe({}, { mapped = it })
        return mapped as? WrapperException ?: (mapped as? RuntimeException)?.cause as? WrapperException
            ?: WrapperException.GenericException(mapped.toString(), mapped)
    }
}

fun Throwable.toWrapperException(): WrapperException = ErrorWrapper.from(this)
