package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.ErrorWrapper
import co.bratezo.igloolibs.error.WrapperException
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Maps errors emitted from an upstream into a failed Observable for pick-up by downstream.
 */
internal object ErrorToObservableMapper : Function<Throwable, Observable<*>> {

    override fun apply(error: Throwable): Observable<*> {
        return toErrorObservable(error)
    }

    /**
     * The type argument only fixes the item type, which the wildcard return hides; downstream
     * receives the wrapped error, not the original.
     */
    private fun toErrorObservable(error: Throwable): Observable<*> {
        return Observable.error<WrapperException>(ErrorWrapper.from(error))
    }
}
