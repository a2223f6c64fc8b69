/*
 * Converts a throwable with ErrorMapper.toIglooException and logs the result at debug level during
 * invoke. It returns an Observable that emits no items and fails with that converted exception.
 */
package app.lock.bridge

import errors.ErrorMapper
import io.reactivex.Observable
import io.reactivex.ObservableSource
import logging.Logger

object IglooErrorToObservableMapper : (Throwable) -> ObservableSource<out Any?> {

    override fun invoke(err: Throwable): ObservableSource<out Any?> =
        ErrorMapper.toIglooException(err)
            .also { Logger.debug(it, "Mapped error to IglooException") }
            .let { Observable.error<Any?>(it) }
}
