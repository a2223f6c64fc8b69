/*
 * Replays one descriptor-write outcome to a callback. The constructor stores the gatt, descriptor
 * and status. When GattCallbackDispatcher passes the object to callbacks.forEach, invoke casts its
 * argument to BluetoothGattCallback and forwards the outcome with onDescriptorWrite.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattDescriptor;

public final class DescriptorWriteAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final BluetoothGatt $gatt;
    public final BluetoothGattDescriptor $descriptor;
    public final int $status;

    public DescriptorWriteAction(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super(1);
        this.$gatt = gatt;
        this.$descriptor = descriptor;
        this.$status = status;
    }

    public final void dispatch(BluetoothGattCallback it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // The captured values are passed through untouched; only the callback itself is
        // null-checked.
        it.onDescriptorWrite(this.$gatt, this.$descriptor, this.$status);
    }

    @Override
    public Object invoke(Object p1) {
        this.dispatch((BluetoothGattCallback) p1);
        return kotlin.Unit.INSTANCE;
    }
}
