/*
 * Carries one characteristic-changed event to one callback. The constructor captures the gatt and
 * characteristic, and GattCallbackDispatcher passes the object to callbacks.forEach. invoke casts
 * its argument to BluetoothGattCallback and forwards it through dispatch.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

public final class CharacteristicChangedAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final BluetoothGatt $gatt;
    public final BluetoothGattCharacteristic $characteristic;

    public CharacteristicChangedAction(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super(1);
        this.$gatt = gatt;
        this.$characteristic = characteristic;
    }

    public final void dispatch(BluetoothGattCallback it) {
        // The captured gatt and characteristic are not checked and are forwarded as given; only a
        // null callback is stopped here.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        it.onCharacteristicChanged(this.$gatt, this.$characteristic);
    }

    @Override
    public Object invoke(Object p1) {
        this.dispatch((BluetoothGattCallback) p1);
        return kotlin.Unit.INSTANCE;
    }
}
