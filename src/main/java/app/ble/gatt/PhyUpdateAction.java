package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

/**
 * Holds one PHY update so every callback receives identical transmit and receive PHY values and
 * status.
 */
public final class PhyUpdateAction extends zi.o_2 implements yi.l_2 {
    public final BluetoothGatt $gatt;
    public final int $txPhy;
    public final int $rxPhy;
    public final int $status;

    public PhyUpdateAction(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        super(1);
        this.$gatt = gatt;
        this.$txPhy = txPhy;
        this.$rxPhy = rxPhy;
        this.$status = status;
    }

    public final void dispatch(BluetoothGattCallback it) {
        zi.m_2.f(it, "it");
        it.onPhyUpdate(this.$gatt, this.$txPhy, this.$rxPhy, this.$status);
    }

    @Override
    public Object invoke(Object p1) {
        this.dispatch((BluetoothGattCallback) p1);
        return li.t_2.a;
    }
}
