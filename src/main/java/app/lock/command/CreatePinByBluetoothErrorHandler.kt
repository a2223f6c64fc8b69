package app.lock.command

import kn.a_2

/**
 * Error callback for createPinByBluetooth(); the fixed message names the failing command.
 */
internal object CreatePinByBluetoothErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        a_2.b(error, "Error: createPinByBluetooth()")
    }
}
