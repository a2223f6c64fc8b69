/*
 * Contract for one round of a lock handshake: each call takes one received payload, and true
 * signals the connection is established.
 */
package ble.handshake;

import android.bluetooth.BluetoothGattCharacteristic;

import co.bratezo.ble.lock.LockCredentials;

import app.ble.gatt.ErrorListener;

public interface HandshakeStep {

    boolean advance(
            LockCredentials credentials,
            byte[] payload,
            BluetoothGattCharacteristic characteristic,
            ErrorListener bluetoothPayloadWriteCallback,
            Boolean requestMtu
    ) throws Exception;
}
