/*
 * Handles errors that RxJava could not deliver to a subscriber. Anything that is not an
 * UndeliverableException is rethrown unchanged, and so is one that has no cause. Every other error
 * is absorbed here.
 */
package app.lock.bridge

import co.torvoto.core.error.WrapperException
import igloo.config.EnvironmentConfig
import io.reactivex.exceptions.UndeliverableException
import logging.Logger

object UndeliverableErrorHandler : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        // The takeIf and cast unwrap the exception; any other throwable type falls through to the
        // elvis operator and is thrown again.
        val e: UndeliverableException =
            throwable.takeIf { e: Throwable -> e is UndeliverableException }
                ?.let { e: Throwable -> e as UndeliverableException }
                ?: throw throwable

        // An UndeliverableException without a cause is also rethrown as the original throwable,
        // not as the wrapper's content.
        val cause: Throwable = e.cause ?: throw throwable

        // Undeliverable errors with a cause are swallowed; only this case is logged.
        when {
            // All three conditions must hold: an HttpException, code 100 and a dev environment.
            // Otherwise the when matches nothing and the error ends without any log.
            cause is WrapperException.HttpException &&
                    cause.code == 100 &&
                    EnvironmentConfig.instance.isDevEnvironment ->
                Logger.debug(throwable, "Swallowed exception")
        }
    }
}
