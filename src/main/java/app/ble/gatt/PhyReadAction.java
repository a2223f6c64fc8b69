/*
 * Carries one PHY-read result to a callback. The constructor captures the gatt, both PHY values
 * and the status. invoke, run through GattCallbackDispatcher's callbacks.forEach, casts its
 * argument to BluetoothGattCallback and calls onPhyRead through dispatch.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

public final class PhyReadAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final BluetoothGatt $gatt;
    public final int $txPhy;
    public final int $rxPhy;
    public final int $status;

    public PhyReadAction(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        super(1);
        this.$gatt = gatt;
        this.$txPhy = txPhy;
        this.$rxPhy = rxPhy;
        this.$status = status;
    }

    public final void dispatch(BluetoothGattCallback it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // The transmit and receive values keep their order, tx before rx.
        it.onPhyRead(this.$gatt, this.$txPhy, this.$rxPhy, this.$status);
    }

    @Override
    public Object invoke(Object p1) {
        this.dispatch((BluetoothGattCallback) p1);
        return kotlin.Unit.INSTANCE;
    }
}
