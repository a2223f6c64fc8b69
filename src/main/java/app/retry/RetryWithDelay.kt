/*
 * Supplies a retryWhen handler that resubscribes after a fixed timer while the predicate accepts
 * the error and attempts stay below maxAttempts, else rethrows it.
 */
package app.retry

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class RetryWithDelay(
  private val maxAttempts: Int,
  private val delayMillis: Long,
  private val retry: (Throwable) -> Boolean
) : Function<Observable<out Throwable>, Observable<*>> {
  /**
   * Never reset, so maxAttempts 3 allows two retries.
   */
  private var attemptCount = 0

  override fun apply(attempts: Observable<out Throwable>): Observable<*> {
    return attempts.flatMap { throwable ->
      attemptCount++
      if (attemptCount < maxAttempts && retry(throwable)) {
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
      } else {
        Observable.error<Long>(throwable)
      }
    }
  }
}
