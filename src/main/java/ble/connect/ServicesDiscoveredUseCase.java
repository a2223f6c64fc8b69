package ble.connect;

import android.bluetooth.BluetoothGatt;

import co.bratezo.ble.lock.LockCredentials;

/**
 * Checks a service discovery against the lock's GATT layout. Credentials may be null when the
 * caller only needs to know that discovery succeeded.
 */
public interface ServicesDiscoveredUseCase {
    ServicesDiscoveredResult execute(BluetoothGatt gatt, int status, LockCredentials secureConnectionParam);
}
