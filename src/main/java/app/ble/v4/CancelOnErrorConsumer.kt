/*
 * An error consumer that removes its command from LegacyLockApi when any Throwable arrives,
 * ignoring the error itself.
 */
package app.ble.v4

import io.reactivex.functions.Consumer

class CancelOnErrorConsumer<T>(private val command: BleCommand) : Consumer<Throwable> {
    override fun accept(e: Throwable) =
        LegacyLockApi.instance.dequeueCommand(command)
}
