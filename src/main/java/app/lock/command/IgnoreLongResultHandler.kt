package app.lock.command

/**
 * Shared no-op success callback for commands that emit a Long.
 */
internal object IgnoreLongResultHandler : (Long) -> Unit {
    // The result is not used.
    override fun invoke(result: Long) {}
}
