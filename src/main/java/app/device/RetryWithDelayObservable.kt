package app.device

import ch.g_2
import java.util.concurrent.atomic.AtomicInteger
import xg.b_2
import xg.o_2

class RetryWithDelayObservable<T>(
    private val maxRetries: Int = 3,
    private val onRetry: () -> Unit,
    private val shouldRetry: (Throwable) -> Boolean
) : g_2<o_2<out Throwable>, o_2<*>> {

    // Shared across all errors of the stream; never reset
    private val retryCount = AtomicInteger(0)

    override fun apply(upstream: o_2<out Throwable>): o_2<*> {
        return upstream.J { error: Throwable ->
            if (shouldRetry(error)) {
                // getAndIncrement compares the count before it rises. With maxRetries 3, the first
                // three matching errors retry and the fourth fails. That failure logs a count of
                // 4, and the first retry logs 1.
                if (retryCount.getAndIncrement() >= maxRetries) {
                    kn.a_2.b(error, "Fail bluetooth operation after ${retryCount.get()} retry attempts")
                    o_2.F(error)
                } else {
                    kn.a_2.d("Retrying ${retryCount.get()}")
                    b_2.x { onRetry.invoke() }.f(o_2.U(0))
                }
            } else o_2.F(error)
        }
    }
}
