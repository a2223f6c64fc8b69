/*
 * Replays one characteristic-read result to a callback. The gatt, characteristic and status are
 * captured once at construction. When GattCallbackDispatcher hands the object to
 * callbacks.forEach, invoke casts its argument to BluetoothGattCallback and calls
 * onCharacteristicRead through dispatch.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

public final class CharacteristicReadAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final BluetoothGatt $gatt;
    public final BluetoothGattCharacteristic $characteristic;
    public final int $status;

    public CharacteristicReadAction(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super(1);
        this.$gatt = gatt;
        this.$characteristic = characteristic;
        this.$status = status;
    }

    public final void dispatch(BluetoothGattCallback it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        it.onCharacteristicRead(this.$gatt, this.$characteristic, this.$status);
    }

    @Override
    public Object invoke(Object p1) {
        // An argument that is not a BluetoothGattCallback fails this cast with ClassCastException.
        this.dispatch((BluetoothGattCallback) p1);
        return kotlin.Unit.INSTANCE;
    }
}
