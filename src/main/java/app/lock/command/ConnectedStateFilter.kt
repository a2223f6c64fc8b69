/*
 * Passes only connection states whose state code is 0.
 */
package app.lock.command

import co.bratezo.ble.lock.BluetoothConnectionState

internal object ConnectedStateFilter : (BluetoothConnectionState) -> Boolean {
    override fun invoke(it: BluetoothConnectionState) = it.state == 0
}
