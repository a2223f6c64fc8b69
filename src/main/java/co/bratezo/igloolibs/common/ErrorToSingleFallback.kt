/*
 * Turns an upstream Throwable into a Single that fails with ErrorWrapper.from's result; the
 * Nothing item type lets it stand in for a Single of any type.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.ErrorWrapper
import io.reactivex.Single
import io.reactivex.functions.Function

internal object ErrorToSingleFallback : Function<Throwable, Single<Nothing>> {

    override fun apply(it: Throwable): Single<Nothing> {
        return toErrorSingle(it)
    }

    private fun toErrorSingle(it: Throwable): Single<Nothing> {

        val exception = ErrorWrapper.from(it)
        return Single.error<Nothing>(exception)
    }
}
