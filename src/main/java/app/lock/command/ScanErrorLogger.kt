package app.lock.command

import kn.a_2

internal object ScanErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) = logError(throwable)

    /**
     * Only hands the error to a_2.b; nothing is rethrown.
     */
    fun logError(throwable: Throwable) {
        a_2.b(throwable, "Error: scan()")
    }
}
