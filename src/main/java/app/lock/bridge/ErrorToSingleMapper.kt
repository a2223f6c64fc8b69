/*
 * Converts a throwable into a Single that fails with ErrorMapper.mapError's result instead of the
 * original error.
 */
package app.lock.bridge

import errors.ErrorMapper
import io.reactivex.Single
import io.reactivex.SingleSource

object ErrorToSingleMapper : (Throwable) -> SingleSource<Any?> {

    override fun invoke(err: Throwable): SingleSource<Any?> =
        Single.error<Any?>(ErrorMapper.mapError(err))
}
