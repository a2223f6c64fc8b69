package app.lock.bridge

/**
 * Accepts any value, null included, and returns with no side effect.
 */
class NextValueLogger(private val tag: String) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        // The message is built but not logged.
        "Next: $tag: $result"
    }
}
