/*
 * Delivers a reliable-write completion to a callback. The gatt and status are captured once. When
 * GattCallbackDispatcher hands the object to callbacks.forEach, invoke casts its argument to
 * BluetoothGattCallback and forwards the status through dispatch.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

public final class ReliableWriteCompletedAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final BluetoothGatt $gatt;
    public final int $status;

    public ReliableWriteCompletedAction(BluetoothGatt gatt, int status) {
        super(1);
        this.$gatt = gatt;
        this.$status = status;
    }

    public final void dispatch(BluetoothGattCallback it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        it.onReliableWriteCompleted(this.$gatt, this.$status);
    }

    @Override
    public Object invoke(Object p1) {
        // A non-callback argument fails this cast with ClassCastException.
        this.dispatch((BluetoothGattCallback) p1);
        return kotlin.Unit.INSTANCE;
    }
}
