package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Holds one descriptor read so every callback receives the same gatt, descriptor and status. The
 * status is not checked here.
 */
public final class DescriptorReadAction extends zi.o_2 implements yi.l_2 {
    public final BluetoothGatt $gatt;
    public final BluetoothGattDescriptor $descriptor;
    public final int $status;

    public DescriptorReadAction(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super(1);
        this.$gatt = gatt;
        this.$descriptor = descriptor;
        this.$status = status;
    }

    public final void dispatch(BluetoothGattCallback it) {
        zi.m_2.f(it, "it");
        it.onDescriptorRead(this.$gatt, this.$descriptor, this.$status);
    }

    @Override
    public Object invoke(Object p1) {
        this.dispatch((BluetoothGattCallback) p1);
        return li.t_2.a;
    }
}
