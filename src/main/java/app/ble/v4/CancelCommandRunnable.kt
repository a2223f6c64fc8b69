/*
 * An Action that calls dequeueCommand for its command when run, just like CancelCommandAction.
 */
package app.ble.v4

import io.reactivex.functions.Action

class CancelCommandRunnable(private val command: BleCommand) : Action {
    override fun run() = LegacyLockApi.instance.dequeueCommand(command)
}
