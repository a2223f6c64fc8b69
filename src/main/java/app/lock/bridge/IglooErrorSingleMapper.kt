/*
 * Converts a throwable with ErrorMapper.toIglooException and logs the converted exception at debug
 * level while invoke runs. It then returns a Completable that fails with that exception.
 */
package app.lock.bridge

import errors.ErrorMapper
import io.reactivex.Completable
import io.reactivex.CompletableSource
import logging.Logger

object IglooErrorSingleMapper : (Throwable) -> CompletableSource {

    override fun invoke(err: Throwable): CompletableSource =
        ErrorMapper.toIglooException(err)
            .also { Logger.debug(it, "Mapped error to IglooException") }
            .let { Completable.error(it) }
}
