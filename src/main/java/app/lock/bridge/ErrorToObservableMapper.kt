/*
 * Converts a throwable into an Observable that emits no items and fails with the result of
 * ErrorMapper.mapError.
 */
package app.lock.bridge

import errors.ErrorMapper
import io.reactivex.Observable
import io.reactivex.ObservableSource

object ErrorToObservableMapper : (Throwable) -> ObservableSource<out Any?> {

    override fun invoke(err: Throwable): ObservableSource<out Any?> =
        Observable.error<Any?>(ErrorMapper.mapError(err))
}
