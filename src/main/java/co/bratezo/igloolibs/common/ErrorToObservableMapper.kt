package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.ErrorWrapper
import co.bratezo.igloolibs.error.WrapperException
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Maps errors emitted from an upstream into a failed Observable for pick-up by downstream.
 */
internal object ErrorToObservableMapper : Function<Throwable, Observable<Nothing>> {

    override fun apply(error: Throwable): Observable<Nothing> {
        return toErrorObservable(error)
    }

    /**
     * Nothing as the item type lets the failed Observable stand for a stream of any type; downstream
     * receives the wrapped error, not the original.
     */
    private fun toErrorObservable(error: Throwable): Observable<Nothing> {
        return Observable.error<Nothing>(ErrorWrapper.from(error))
    }
}
