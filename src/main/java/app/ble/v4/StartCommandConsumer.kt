/*
 * On subscription, makes sure LegacyLockApi is initialized and checks the Bluetooth adapter before
 * queueing the command, so a check that throws keeps the command out of the queue.
 */
package app.ble.v4

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class StartCommandConsumer<T>(private val command: BleCommand) : Consumer<Disposable> {
    override fun accept(d: Disposable) {
        LegacyLockApi.instance.apply {
            ensureInitialized()
            checkBluetoothAdapter()
            queueCommand(command)
        }
    }
}
