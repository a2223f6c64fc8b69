package app.ble.v4

/**
 * Wraps a Kotlin lambda so it can be passed wherever an Action is expected.
 */
class FunctionRunnable(private val function: () -> Unit) : io.reactivex.functions.Action {
  override fun run() {
    function.invoke()
  }
}
