/*
 * Gives true only for BluetoothState.ON; every other state, including OFF, gives false.
 */
package app.lock.bridge

import co.bratezo.wrapper_plugin.bluetooth.utility.BluetoothState

object BluetoothStateOnPredicate : (BluetoothState) -> Boolean {

    override fun invoke(state: BluetoothState): Boolean = state == BluetoothState.ON
}
