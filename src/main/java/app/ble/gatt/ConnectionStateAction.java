/*
 * Carries one connection-state change to a callback. The constructor captures the gatt, status and
 * new state. invoke, called through GattCallbackDispatcher's callbacks.forEach, casts its argument
 * to BluetoothGattCallback and forwards the change with onConnectionStateChange.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

public final class ConnectionStateAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final BluetoothGatt $gatt;
    public final int $status;
    public final int $newState;

    public ConnectionStateAction(BluetoothGatt gatt, int status, int newState) {
        super(1);
        this.$gatt = gatt;
        this.$status = status;
        this.$newState = newState;
    }

    public final void dispatch(BluetoothGattCallback it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // The disconnect raised by subscribeConnection arrives here with a null gatt, status 0 and
        // state 0.
        it.onConnectionStateChange(this.$gatt, this.$status, this.$newState);
    }

    @Override
    public Object invoke(Object p1) {
        this.dispatch((BluetoothGattCallback) p1);
        return kotlin.Unit.INSTANCE;
    }
}
