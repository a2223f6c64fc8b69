/*
 * Downstream receives the error as converted by ErrorWrapper.from, never the original Throwable,
 * inside a Completable that fails as soon as it is subscribed.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.ErrorWrapper
import io.reactivex.Completable
import io.reactivex.functions.Function

/**
 * Maps an upstream error into a failed Completable.
 */
internal object ErrorToCompletableMapper : Function<Throwable, Completable> {

    override fun apply(it: Throwable): Completable {
        return Completable.error(mapError(it))
    }

    private fun mapError(it: Throwable) = ErrorWrapper.from(it)
}
