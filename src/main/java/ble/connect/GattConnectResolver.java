/*
 * Looks up one descriptor on the lock's GATT service after service discovery and wraps it in a
 * ServicesDiscoveredResult. The service, its lockOtaCharacteristicUuid characteristic and that
 * characteristic's otaConfigDescriptorUuid descriptor each sit in a Kotlin lazy that chains to the
 * one before it, so reading the descriptor pulls in the characteristic and then the service.
 * execute checks each level in order and returns a Failure naming the first level that is missing,
 * with the status passed into the exception. The nested lambda classes read their parent lazy
 * through the static unwrap helpers, which forward to the resolve helpers.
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

public final class GattConnectResolver implements ServicesDiscoveredUseCase {

	/*
	 *
	 * Explicit Delegate Property
	 *
	 * */
	public static final BluetoothGattService resolveService(Lazy<? extends BluetoothGattService> lazy) {
		// Kotlin's default lazy runs its initializer on the first getValue and returns the cached
		// result, null included, on every later call, so each GATT lookup happens at most once per
		// execute.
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
		// The three lazies are only built here; no GATT call happens until the checks below read
		// them, and a null gatt just makes the service lambda return null.
		final Lazy serviceLazy = LazyKt.lazy(new GattServiceLazy(gatt));
		final Lazy characteristicLazy = LazyKt.lazy(new ServiceCharacteristicLazy(serviceLazy));
		final Lazy descriptorLazy = LazyKt.lazy(new CharacteristicDescriptorLazy(characteristicLazy));

		ServicesDiscoveredResult result;
		// The gatt null test comes first so that case gets its own message, even though the
		// service lookup would also yield null for it.
		if (gatt == null) {
			result = new ServicesDiscoveredResult.Failure(new ConnectionException("BluetoothGatt is null", status));
		} else if (resolveService(serviceLazy) == null) {
			result = new ServicesDiscoveredResult.Failure(new ConnectionException("Failed to get a BluetoothGattService", status));
		} else if (resolveCharacteristic(characteristicLazy) == null) {
			result = new ServicesDiscoveredResult.Failure(new ConnectionException("Failed to get characteristic", status));
		} else {
			// The second resolveDescriptor call returns the descriptor cached by the first one
			// rather than looking it up again, and the Success carries that descriptor.
			result = resolveDescriptor(descriptorLazy) == null ? new ServicesDiscoveredResult.Failure(new ConnectionException("Failed to get descriptor", status)) : new ServicesDiscoveredResult.Success(resolveDescriptor(descriptorLazy));
		}

		return result;
	}

	/**
	 * Takes a raw Lazy so the nested lambda classes can read the shared service lazy; it only
	 * forwards to resolveService.
	 */
	public static final BluetoothGattService unwrapService(Lazy lazy) {
		return resolveService(lazy);
	}

	public static final BluetoothGattCharacteristic unwrapCharacteristic(Lazy lazy) {
		return resolveCharacteristic(lazy);
	}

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
