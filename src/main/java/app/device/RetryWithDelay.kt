package app.device

import ch.g_2
import java.util.concurrent.atomic.AtomicInteger
import xg.b_2
import xg.h_2

class RetryWithDelay(
    private val maxRetries: Int = 3,
    private val onRetry: () -> Unit,
    private val shouldRetry: (Throwable) -> Boolean
) : g_2<h_2<out Throwable>, h_2<*>> {

    // Shared across all errors of the stream; never reset
    private val retryCount = AtomicInteger(0)

    override fun apply(upstream: h_2<out Throwable>): h_2<*> {
        return upstream.u { error: Throwable ->
            if (shouldRetry(error)) {
                // getAndIncrement compares the count before it rises. With maxRetries 3, the first
                // three matching errors retry and the fourth fails. That failure logs a count of
                // 4, and the first retry logs 1.
                if (retryCount.getAndIncrement() >= maxRetries) {
                    kn.a_2.b(error, "Fail bluetooth operation after ${retryCount.get()} retry attempts")
                    h_2.q<Throwable>(error)
                } else {
                    kn.a_2.d("Retrying ${retryCount.get()}")
                    b_2.x { onRetry.invoke() }.e(h_2.z(0))
                }
            } else h_2.q(error)
        }
    }
}
