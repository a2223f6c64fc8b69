/*
 * Checks a finished service discovery and turns on notifications for the lock's
 * lockOtaCharacteristicUuid characteristic. The service, that characteristic and its
 * otaConfigDescriptorUuid descriptor each sit in a chained Kotlin lazy, so reading the descriptor
 * forces the characteristic and then the service, and each lookup runs at most once per call.
 * execute returns a Failure for the first problem, starting with a non-zero status, and otherwise
 * a Success whose value is null.
 */
package ble.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import app.lock.status.LockGattUuids;
import co.bratezo.ble.error.Exception.ConnectionException;
import co.bratezo.ble.lock.LockCredentials;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ServicesDiscoveredHandler implements ServicesDiscoveredUseCase {

	/*
	 *
	 * Explicit Delegate Property
	 *
	 * */
	public static final BluetoothGattService resolveService(Lazy<? extends BluetoothGattService> lazy) {
		// Forces the lazy; the first read runs the lambda and later reads, the one at the
		// notification step included, return the cached object.
		return lazy.getValue();
	}

	public static final BluetoothGattCharacteristic resolveCharacteristic(Lazy<? extends BluetoothGattCharacteristic> lazy) {
		return lazy.getValue();
	}

	public static final BluetoothGattDescriptor resolveDescriptor(Lazy<? extends BluetoothGattDescriptor> lazy) {
		return lazy.getValue();
	}

	@Override
	public ServicesDiscoveredResult execute(BluetoothGatt gatt, int status, LockCredentials secureConnectionParam) {
		final Lazy serviceLazy = LazyKt.lazy(new GattServiceLazy(gatt));
		final Lazy characteristicLazy = LazyKt.lazy(new ServiceCharacteristicLazy(serviceLazy));
		final Lazy descriptorLazy = LazyKt.lazy(new CharacteristicDescriptorLazy(characteristicLazy));

		ServicesDiscoveredResult result;
		// Zero is BluetoothGatt.GATT_SUCCESS; any other status fails before the gatt or any lazy
		// is touched, so the later messages only appear for a zero status.
		if (status != 0) {
			result = new ServicesDiscoveredResult.Failure(new ConnectionException("Failed to discover services.", status));
		} else if (gatt == null) {
			result = new ServicesDiscoveredResult.Failure(new ConnectionException("BluetoothGatt was null on service discovery.", status));
		} else if (resolveService(serviceLazy) == null) {
			result = new ServicesDiscoveredResult.Failure(new ConnectionException("Gatt Service missing on discovery.", status));
		} else if (resolveCharacteristic(characteristicLazy) == null) {
			result = new ServicesDiscoveredResult.Failure(new ConnectionException("Gatt Characteristic missing on discovery.", status));
		} else if (resolveDescriptor(descriptorLazy) == null) {
			result = new ServicesDiscoveredResult.Failure(new ConnectionException("Gatt Descriptor missing on discovery.", status));
		} else {
			// Notifications are enabled on the cached characteristic, and the Success carries
			// null, so callers get no descriptor back from this handler.
			result = gatt.setCharacteristicNotification(resolveCharacteristic(characteristicLazy), true) ? new ServicesDiscoveredResult.Success(null) : new ServicesDiscoveredResult.Failure(new ConnectionException("Enabling characteristic notifications failed.", status));
		}

		return result;
	}

	/**
	 * Raw-Lazy forwarders that let the nested lambdas read their parent lazy through
	 * resolveService and resolveCharacteristic.
	 */
	public static final BluetoothGattService unwrapService(Lazy lazy) {
		return resolveService(lazy);
	}

	public static final BluetoothGattCharacteristic unwrapCharacteristic(Lazy lazy) {
		return resolveCharacteristic(lazy);
	}

	/**
	 * Yields null for a null gatt, though execute has already returned a Failure for that case
	 * before any lazy is read.
	 */
	public static final class GattServiceLazy extends Lambda<BluetoothGattService> implements Function0<BluetoothGattService> {
		public final BluetoothGatt gatt;

        @Override
        public final BluetoothGattService invoke() {
            BluetoothGatt gatt = this.gatt;
            return gatt != null ? gatt.getService(LockGattUuids.lockServiceUuid) : null;
        }

        public GattServiceLazy(BluetoothGatt gatt) {
			super(0);
			this.gatt = gatt;
		}
	}

	public static final class ServiceCharacteristicLazy extends Lambda<BluetoothGattCharacteristic> implements Function0<BluetoothGattCharacteristic> {
		public final Lazy<? extends BluetoothGattService> serviceLazy;

        @Override
        public final BluetoothGattCharacteristic invoke() {
			BluetoothGattService service = unwrapService(this.serviceLazy);
			return service != null ? service.getCharacteristic(LockGattUuids.lockOtaCharacteristicUuid) : null;
		}

        public ServiceCharacteristicLazy(Lazy<? extends BluetoothGattService> serviceLazy) {
			super(0);
			this.serviceLazy = serviceLazy;
		}
	}

	/**
	 * Returns null when the characteristic lazy holds null; execute tests the characteristic
	 * before this lazy is read, so that branch does not decide the message there.
	 */
	public static final class CharacteristicDescriptorLazy extends Lambda<BluetoothGattDescriptor> implements Function0<BluetoothGattDescriptor> {
		public final Lazy<? extends BluetoothGattCharacteristic> characteristicLazy;

        @Override
        public final BluetoothGattDescriptor invoke() {
			BluetoothGattCharacteristic characteristic = unwrapCharacteristic(this.characteristicLazy);
			return characteristic != null ? characteristic.getDescriptor(LockGattUuids.otaConfigDescriptorUuid) : null;
		}

        public CharacteristicDescriptorLazy(Lazy<? extends BluetoothGattCharacteristic> characteristicLazy) {
			super(0);
			this.characteristicLazy = characteristicLazy;
		}
	}
}
