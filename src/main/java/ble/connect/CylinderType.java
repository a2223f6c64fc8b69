package ble.connect;

import android.bluetooth.BluetoothGatt;

import co.bratezo.ble.error.Exception.ConnectionException;
import co.bratezo.ble.lock.LockCredentials;

/**
 * Discovery check of the connection callback on the secure path: the secure connection resolves
 * the role's characteristic itself, so only the discovery status is checked here.
 */
public final class CylinderType implements ServicesDiscoveredUseCase {

	@Override
	public ServicesDiscoveredResult execute(BluetoothGatt gatt, int status, LockCredentials secureConnectionParam) {
		if (status != BluetoothGatt.GATT_SUCCESS) {
			return new ServicesDiscoveredResult.Failure(new ConnectionException("Failed to discover services.", status));
		}
		return new ServicesDiscoveredResult.Success(null);
	}
}
