/*
 * Gives true only when the state is ON or OFF; any other BluetoothState value gives false.
 */
package app.lock.bridge

import co.bratezo.wrapper_plugin.bluetooth.utility.BluetoothState

object BluetoothStateOnOffPredicate : (BluetoothState) -> Boolean {

    override fun invoke(state: BluetoothState): Boolean =
        state == BluetoothState.ON || state == BluetoothState.OFF
}
