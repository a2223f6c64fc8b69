/*
 * Function reference bound to an owner; invoke casts that receiver to LockCommandController and
 * returns its shouldRetry verdict for the throwable.
 */
package app.lock.pairing

import kotlin.jvm.internal.FunctionReference

class RetryPredicate(owner: Any?) : FunctionReference(1, owner, LockCommandController::class.java, "shouldRetry", "shouldRetry(Ljava/lang/Throwable;)Z", 0), (Throwable) -> Boolean {
    override operator fun invoke(p1: Throwable): Boolean {
        return (this.receiver as LockCommandController).shouldRetry(p1)

    }

}
