/*
 * Turns any throwable into a Completable that errors at once with it converted by
 * toWrapperException. No completion is ever signalled.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.toWrapperException
import io.reactivex.Completable
import io.reactivex.functions.Function

internal object ErrorToSingleMapper2 : Function<Throwable, Completable> {

    override fun apply(it: Throwable): Completable = toSingleError(it)

    fun toSingleError(it: Throwable): Completable {
        return Completable.error(it.toWrapperException())
    }
}
