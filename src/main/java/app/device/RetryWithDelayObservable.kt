/*
 * Same retry rule as RetryWithDelay, for Observable.retryWhen: matching errors call onRetry and
 * resubscribe until maxRetries is spent, while others pass straight through.
 */
package app.device

import io.reactivex.functions.Function
import java.util.concurrent.atomic.AtomicInteger
import io.reactivex.Completable
import io.reactivex.Observable

class RetryWithDelayObservable<T>(
    private val maxRetries: Int = 3,
    private val onRetry: () -> Unit,
    private val shouldRetry: (Throwable) -> Boolean
) : Function<Observable<out Throwable>, Observable<*>> {

    // Shared across all errors of the stream; never reset
    private val retryCount = AtomicInteger(0)

    override fun apply(upstream: Observable<out Throwable>): Observable<*> {
        return upstream.flatMap { error: Throwable ->
            if (shouldRetry(error)) {
                // With maxRetries 0, the first matching error fails at once, since 0 >= 0.
                if (retryCount.getAndIncrement() >= maxRetries) {
                    timber.log.Timber.e(error, "Fail bluetooth operation after ${retryCount.get()} retry attempts")
                    Observable.error(error)
                } else {
                    timber.log.Timber.d("Retrying ${retryCount.get()}")
                    // If onRetry throws, this Completable errors and that error ends the stream
                    // instead of a retry.
                    Completable.fromAction { onRetry.invoke() }.andThen(Observable.just(0))
                }
            } else Observable.error(error)
        }
    }
}
