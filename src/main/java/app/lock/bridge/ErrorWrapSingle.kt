/*
 * Converts a throwable into a Completable that fails with ErrorMapper.mapError's result instead of
 * the original error.
 */
package app.lock.bridge

import errors.ErrorMapper
import io.reactivex.Completable
import io.reactivex.CompletableSource

object ErrorWrapSingle : (Throwable) -> CompletableSource {

    override fun invoke(err: Throwable): CompletableSource = Completable.error(ErrorMapper.mapError(err))
}
