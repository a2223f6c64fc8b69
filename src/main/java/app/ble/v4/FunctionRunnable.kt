package app.ble.v4

/**
 * Wraps a Kotlin lambda so it can be passed wherever a ch.a_2 is expected.
 */
class FunctionRunnable(private val function: () -> Unit) : ch.a_2 {
  override fun run() {
    function.invoke()
  }
}
