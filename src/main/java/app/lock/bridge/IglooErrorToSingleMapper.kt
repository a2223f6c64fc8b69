/*
 * Converts a throwable with ErrorMapper.toIglooException and logs it at debug level, then returns
 * a Single failing with the converted exception.
 */
package app.lock.bridge

import errors.ErrorMapper
import io.reactivex.Single
import io.reactivex.SingleSource
import logging.Logger

object IglooErrorToSingleMapper : (Throwable) -> SingleSource<Any?> {

    override fun invoke(err: Throwable): SingleSource<Any?> =
        ErrorMapper.toIglooException(err)
            .also { Logger.debug(it, "Mapped error to IglooException") }
            .let { Single.error<Any?>(it) }
}
