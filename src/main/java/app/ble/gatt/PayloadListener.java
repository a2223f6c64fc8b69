/*
 * Receives one incoming payload with the characteristic it came from and a possible error.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

public interface PayloadListener {
    void onPayloadReceived(byte[] payload, BluetoothGattCharacteristic characteristic, Throwable error);
}
