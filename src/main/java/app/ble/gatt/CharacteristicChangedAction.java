package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Holds one notification's gatt and characteristic so every dispatcher callback receives the same
 * pair. Either value may be null.
 */
public final class CharacteristicChangedAction extends zi.o_2 implements yi.l_2 {
    public final BluetoothGatt $gatt;
    public final BluetoothGattCharacteristic $characteristic;

    public CharacteristicChangedAction(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super(1);
        this.$gatt = gatt;
        this.$characteristic = characteristic;
    }

    public final void dispatch(BluetoothGattCallback it) {
        zi.m_2.f(it, "it");
        it.onCharacteristicChanged(this.$gatt, this.$characteristic);
    }

    @Override
    public Object invoke(Object p1) {
        this.dispatch((BluetoothGattCallback) p1);
        return li.t_2.a;
    }
}
