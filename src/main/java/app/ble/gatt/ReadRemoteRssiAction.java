/*
 * Carries one remote RSSI reading to a callback. The constructor stores the gatt, RSSI and status.
 * invoke, used by GattCallbackDispatcher through callbacks.forEach, casts its argument to
 * BluetoothGattCallback and calls onReadRemoteRssi.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

public final class ReadRemoteRssiAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final BluetoothGatt $gatt;
    public final int $rssi;
    public final int $status;

    public ReadRemoteRssiAction(BluetoothGatt gatt, int rssi, int status) {
        super(1);
        this.$gatt = gatt;
        this.$rssi = rssi;
        this.$status = status;
    }

    public final void dispatch(BluetoothGattCallback it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // The reading is passed on with its status as received.
        it.onReadRemoteRssi(this.$gatt, this.$rssi, this.$status);
    }

    @Override
    public Object invoke(Object p1) {
        this.dispatch((BluetoothGattCallback) p1);
        return kotlin.Unit.INSTANCE;
    }
}
