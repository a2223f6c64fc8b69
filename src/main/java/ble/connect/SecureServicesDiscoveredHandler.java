/*
 * Prepares a secured connection to the lock after service discovery: it finds the lock service,
 * three characteristics and one descriptor on each, picks the descriptor that matches the caller's
 * LockCredentials and enables local notifications for that descriptor's characteristic. Each GATT
 * object sits in its own Kotlin lazy; the three characteristic lazies share one service lazy and
 * each descriptor lazy reads one characteristic lazy, so the service lookup runs at most once per
 * execute call. execute requires every lazy to resolve before it looks at the credentials, so a
 * lock lacking any of the three descriptors fails even when the chosen one exists. The nested
 * lambda classes reach their parent lazy through serviceOf and the characteristic Of helpers,
 * which forward to the Value readers.
 */
package ble.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import app.lock.status.LockGattUuids;
import co.bratezo.ble.error.Exception.ConnectionException;
import co.bratezo.ble.error.Exception.InvalidStateException;
import co.bratezo.ble.lock.LockCredentials;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import ble.support.ByteUtils;

public final class SecureServicesDiscoveredHandler implements ServicesDiscoveredUseCase {

	/**
	 * Maps the credential subtype to a descriptor: Empty gets the pairing descriptor, Admin the
	 * admin one and Guest the guest one. Any other subtype throws NoWhenBranchMatchedException
	 * instead of returning, and a null argument fails every instanceof test and throws the same
	 * way; execute rules out null before calling. The chosen descriptor goes through
	 * ByteUtils.identity before it is returned.
	 */
	public final BluetoothGattDescriptor selectDescriptor(LockCredentials securedConnectParam, BluetoothGattDescriptor adminDescriptor, BluetoothGattDescriptor guestDescriptor, BluetoothGattDescriptor pairingDescriptor) {
		BluetoothGattDescriptor descriptor;
		if (securedConnectParam instanceof LockCredentials.Empty) {
			descriptor = pairingDescriptor;
		} else if (securedConnectParam instanceof LockCredentials.Admin) {
			descriptor = adminDescriptor;
		} else if (securedConnectParam instanceof LockCredentials.Guest) {
			descriptor = guestDescriptor;
		} else {
			throw(new NoWhenBranchMatchedException());
		}

		return ByteUtils.identity(descriptor);
	}

	@Override
	public ServicesDiscoveredResult execute(BluetoothGatt gatt, int status, LockCredentials securedConnectParam) {
		Lazy serviceLazy = LazyKt.lazy(new GattServiceLazy(gatt));
		// Go by the UUIDs rather than the lambda class names: adminCharacteristicLazy uses
		// ServiceCharacteristicLazy (lockNotifyCharacteristicUuid), guestCharacteristicLazy uses
		// AdminCharacteristicLazy (lockIndicateCharacteristicUuid) and pairingCharacteristicLazy
		// uses GuestCharacteristicLazy (lockWriteCharacteristicUuid).
		Lazy adminCharacteristicLazy = LazyKt.lazy(new ServiceCharacteristicLazy(serviceLazy));
		Lazy guestCharacteristicLazy = LazyKt.lazy(new AdminCharacteristicLazy(serviceLazy));
		Lazy pairingCharacteristicLazy = LazyKt.lazy(new GuestCharacteristicLazy(serviceLazy));
		// Descriptors follow the same pairing: adminDescriptorLazy reads
		// notifyConfigDescriptorUuid on the notify characteristic, guestDescriptorLazy reads
		// indicateConfigDescriptorUuid on the indicate characteristic and pairingDescriptorLazy
		// reads clientConfigDescriptorUuid on the write characteristic.
		Lazy adminDescriptorLazy = LazyKt.lazy(new CharacteristicDescriptorLazy(adminCharacteristicLazy));
		Lazy guestDescriptorLazy = LazyKt.lazy(new AdminDescriptorLazy(guestCharacteristicLazy));
		Lazy pairingDescriptorLazy = LazyKt.lazy(new GuestDescriptorLazy(pairingCharacteristicLazy));

		ServicesDiscoveredResult result;
		// Checks run top to bottom and the first missing object decides the message; each check
		// forces one lazy, and later checks and the final selection reuse the values already
		// cached. status is only passed into each ConnectionException.
		if (gatt == null) {
			result = new ServicesDiscoveredResult.Failure(new ConnectionException("BluetoothGatt is null", status));
		} else if (serviceValue(serviceLazy) == null) {
			result = new ServicesDiscoveredResult.Failure(new ConnectionException("Failed to get a BluetoothGattService", status));
		} else if (adminCharacteristicValue(adminCharacteristicLazy) == null) {
			result = new ServicesDiscoveredResult.Failure(new ConnectionException("Failed to get adminCharacteristic", status));
		} else if (guestCharacteristicValue(guestCharacteristicLazy) == null) {
			result = new ServicesDiscoveredResult.Failure(new ConnectionException("Failed to get guestCharacteristic", status));
		} else if (pairingCharacteristicValue(pairingCharacteristicLazy) == null) {
			result = new ServicesDiscoveredResult.Failure(new ConnectionException("Failed to get pairingCharacteristic", status));
		} else if (adminDescriptorValue(adminDescriptorLazy) == null) {
			result = new ServicesDiscoveredResult.Failure(new ConnectionException("Failed to get adminDescriptor", status));
		} else if (guestDescriptorValue(guestDescriptorLazy) == null) {
			result = new ServicesDiscoveredResult.Failure(new ConnectionException("Failed to get guestDescriptor", status));
		} else if (pairingDescriptorValue(pairingDescriptorLazy) == null) {
			result = new ServicesDiscoveredResult.Failure(new ConnectionException("Failed to get pairingDescriptor", status));
		} else if (securedConnectParam == null) {
			result = new ServicesDiscoveredResult.Failure(new InvalidStateException("Unexpected state. No secure connection param set."));
		} else {
			// Worked case: Guest credentials pick the value of guestDescriptorLazy, the
			// indicateConfigDescriptorUuid descriptor, so notifications are enabled on its owning
			// lockIndicateCharacteristicUuid characteristic and the Success carries that
			// descriptor.
			BluetoothGattDescriptor descriptor = this.selectDescriptor(securedConnectParam, adminDescriptorValue(adminDescriptorLazy), guestDescriptorValue(guestDescriptorLazy), pairingDescriptorValue(pairingDescriptorLazy));
			// Notifications of the chosen characteristic are enabled in the local stack too, as
			// the CCCD write alone only tells the lock.
			result = gatt.setCharacteristicNotification(descriptor.getCharacteristic(), true) ? new ServicesDiscoveredResult.Success(descriptor) : new ServicesDiscoveredResult.Failure(new ConnectionException("Enabling characteristic notifications failed.", status));
		}

		return result;
	}

	/**
	 * Raw-Lazy forwarders used by the nested lambda classes; each one only returns the matching
	 * Value read.
	 */
	public static final BluetoothGattService serviceOf(Lazy lazy) {
		return serviceValue(lazy);
	}

	public static final BluetoothGattCharacteristic adminCharacteristicOf(Lazy lazy) {
		return adminCharacteristicValue(lazy);
	}

	public static final BluetoothGattCharacteristic guestCharacteristicOf(Lazy lazy) {
		return guestCharacteristicValue(lazy);
	}

	public static final BluetoothGattCharacteristic pairingCharacteristicOf(Lazy lazy) {
		return pairingCharacteristicValue(lazy);
	}

	/**
	 * Each Value reader forces its lazy; the initializer runs once and the result, null included,
	 * is cached for later reads in the same execute call.
	 */
	public static final BluetoothGattService serviceValue(Lazy<? extends BluetoothGattService> lazy) {
		return lazy.getValue();
	}

	public static final BluetoothGattCharacteristic adminCharacteristicValue(Lazy<? extends BluetoothGattCharacteristic> lazy) {
		return lazy.getValue();
	}

	public static final BluetoothGattCharacteristic guestCharacteristicValue(Lazy<? extends BluetoothGattCharacteristic> lazy) {
		return lazy.getValue();
	}

	public static final BluetoothGattCharacteristic pairingCharacteristicValue(Lazy<? extends BluetoothGattCharacteristic> lazy) {
		return lazy.getValue();
	}

	public static final BluetoothGattDescriptor adminDescriptorValue(Lazy<? extends BluetoothGattDescriptor> lazy) {
		return lazy.getValue();
	}

	public static final BluetoothGattDescriptor guestDescriptorValue(Lazy<? extends BluetoothGattDescriptor> lazy) {
		return lazy.getValue();
	}

	public static final BluetoothGattDescriptor pairingDescriptorValue(Lazy<? extends BluetoothGattDescriptor> lazy) {
		return lazy.getValue();
	}

	/**
	 * Reads notifyConfigDescriptorUuid from the characteristic lazy it is given and returns null
	 * when that characteristic is null; execute gives it the lockNotifyCharacteristicUuid lazy.
	 */
	public static final class CharacteristicDescriptorLazy extends Lambda<BluetoothGattDescriptor> implements Function0<BluetoothGattDescriptor> {
		public final Lazy<? extends BluetoothGattCharacteristic> characteristicLazy;

        @Override
        public final BluetoothGattDescriptor invoke() {
			BluetoothGattCharacteristic characteristic = adminCharacteristicOf(this.characteristicLazy);
			return characteristic != null ? characteristic.getDescriptor(LockGattUuids.notifyConfigDescriptorUuid) : null;
		}

        public CharacteristicDescriptorLazy(Lazy<? extends BluetoothGattCharacteristic> characteristicLazy) {
			super(0);
			this.characteristicLazy = characteristicLazy;
		}
	}

	public static final class ServiceCharacteristicLazy extends Lambda<BluetoothGattCharacteristic> implements Function0<BluetoothGattCharacteristic> {
		public final Lazy<? extends BluetoothGattService> serviceLazy;

        @Override
        public final BluetoothGattCharacteristic invoke() {
			BluetoothGattService service = serviceOf(this.serviceLazy);
			return service != null ? service.getCharacteristic(LockGattUuids.lockNotifyCharacteristicUuid) : null;
		}

        public ServiceCharacteristicLazy(Lazy<? extends BluetoothGattService> serviceLazy) {
			super(0);
			this.serviceLazy = serviceLazy;
		}
	}

	/**
	 * Returns null for a null gatt instead of throwing, though execute has already returned a
	 * Failure for that case before any lazy is read.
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

	public static final class GuestCharacteristicLazy extends Lambda<BluetoothGattCharacteristic> implements Function0<BluetoothGattCharacteristic> {
		public final Lazy<? extends BluetoothGattService> serviceLazy;

        @Override
        public final BluetoothGattCharacteristic invoke() {
			BluetoothGattService service = serviceOf(this.serviceLazy);
			return service != null ? service.getCharacteristic(LockGattUuids.lockWriteCharacteristicUuid) : null;
		}

        public GuestCharacteristicLazy(Lazy<? extends BluetoothGattService> serviceLazy) {
			super(0);
			this.serviceLazy = serviceLazy;
		}
	}

	public static final class GuestDescriptorLazy extends Lambda<BluetoothGattDescriptor> implements Function0<BluetoothGattDescriptor> {
		public final Lazy<? extends BluetoothGattCharacteristic> characteristicLazy;

        @Override
        public final BluetoothGattDescriptor invoke() {
			BluetoothGattCharacteristic characteristic = pairingCharacteristicOf(this.characteristicLazy);
			return characteristic != null ? characteristic.getDescriptor(LockGattUuids.clientConfigDescriptorUuid) : null;
		}

        public GuestDescriptorLazy(Lazy<? extends BluetoothGattCharacteristic> characteristicLazy) {
			super(0);
			this.characteristicLazy = characteristicLazy;
		}
	}

	/**
	 * Reads indicateConfigDescriptorUuid from the characteristic lazy it is given; in execute that
	 * is guestCharacteristicLazy, so its result is the guest descriptor.
	 */
	public static final class AdminDescriptorLazy extends Lambda<BluetoothGattDescriptor> implements Function0<BluetoothGattDescriptor> {
		public final Lazy<? extends BluetoothGattCharacteristic> characteristicLazy;

        @Override
        public final BluetoothGattDescriptor invoke() {
			BluetoothGattCharacteristic characteristic = guestCharacteristicOf(this.characteristicLazy);
			return characteristic != null ? characteristic.getDescriptor(LockGattUuids.indicateConfigDescriptorUuid) : null;
		}

        public AdminDescriptorLazy(Lazy<? extends BluetoothGattCharacteristic> characteristicLazy) {
			super(0);
			this.characteristicLazy = characteristicLazy;
		}
	}

	public static final class AdminCharacteristicLazy extends Lambda<BluetoothGattCharacteristic> implements Function0<BluetoothGattCharacteristic> {
		public final Lazy<? extends BluetoothGattService> serviceLazy;

        @Override
        public final BluetoothGattCharacteristic invoke() {
			BluetoothGattService service = serviceOf(this.serviceLazy);
			return service != null ? service.getCharacteristic(LockGattUuids.lockIndicateCharacteristicUuid) : null;
		}

        public AdminCharacteristicLazy(Lazy<? extends BluetoothGattService> serviceLazy) {
			super(0);
			this.serviceLazy = serviceLazy;
		}
	}
}
