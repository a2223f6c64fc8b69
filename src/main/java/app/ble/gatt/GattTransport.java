/*
 * Abstract GATT transport that is also a callback. It reads and writes characteristics and reports
 * failures to an ErrorListener. It negotiates MTU and delivers received payloads to
 * PayloadListener objects added and removed through its listener methods.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public abstract class GattTransport extends BluetoothGattCallback {
    public abstract void addPayloadListener(PayloadListener listener);

    public abstract void readCharacteristicByUuid(byte[] data, UUID serviceUuid, UUID characteristicUuid, ErrorListener errorListener);

    public abstract void removePayloadListener(PayloadListener listener);

    public abstract void requestMtu(Integer mtuValue);

    public abstract void writeCharacteristic(byte[] data, BluetoothGattCharacteristic gattCharacteristic, ErrorListener errorListener);
}
