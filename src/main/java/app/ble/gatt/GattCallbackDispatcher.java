/*
 * Fans out every Android GATT event to a set of registered BluetoothGattCallback objects. Each
 * override wraps its arguments in a one-shot action object and hands it to callbacks.forEach, so
 * every listener sees the same event. All overrides share the callbacks set and the disposables
 * container. When a BluetoothStateMonitor is supplied, subscribeConnection turns Bluetooth
 * switching off into a synthetic disconnect. Any disconnect, real or synthetic, clears that
 * subscription, so subscribeConnection must be called again to keep watching.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import app.connectivity.BluetoothStateMonitor;

import ble.support.ByteUtils;
import ble.support.ConcurrentSet;

import java.util.List;
import java.util.Objects;

public final class GattCallbackDispatcher extends BluetoothGattCallback {

    /**
     * May be null; subscribeConnection then subscribes to nothing.
     */
    public final BluetoothStateMonitor connection;
    public final ConcurrentSet<BluetoothGattCallback> callbacks;
    /**
     * Holds the Bluetooth-off subscription. It is cleared on every STATE_DISCONNECTED, on
     * Bluetooth off and on a stream error.
     */
    public io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Only callbacks is null-checked; connection may be null.
     */
    public GattCallbackDispatcher(List<? extends BluetoothGattCallback> callbacks, BluetoothStateMonitor connection) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callbacks, "callbacks");
        this.connection = connection;
        this.callbacks = new ConcurrentSet<>();
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.callbacks.addAll(callbacks);
    }

    // Reports a disconnect to every callback once the Bluetooth state turns off.
    public final void subscribeConnection() {
        BluetoothStateMonitor bluetoothStateMonitor = this.connection;
        if (bluetoothStateMonitor != null) {
            io.reactivex.Observable it = bluetoothStateMonitor.observeStates();
            if (it != null) {
                final kotlin.jvm.functions.Function1 filter = ConnectionOffPredicate.INSTANCE;
                // ConnectionOffPredicate passes only BluetoothState.OFF, so no other state reaches
                // the consumer.
                io.reactivex.Observable filteredState = it.filter(state -> (Boolean) filter.invoke(state));
                if (filteredState != null) {
                    io.reactivex.functions.Consumer onStateOff = state -> {
                        // newState 0 is BluetoothProfile.STATE_DISCONNECTED. This call therefore
                        // clears disposables and sends every callback a disconnect with a null
                        // gatt and status 0.
                        GattCallbackDispatcher.this.onConnectionStateChange(null, 0, 0);
                        // Clearing disposes this same subscription, so one Bluetooth-off yields a
                        // single synthetic disconnect.
                        disposables.clear();
                    };
                    // A stream error also clears the subscription, which ends the watch without
                    // notifying any callback.
                    io.reactivex.disposables.Disposable connectionDisposable = filteredState.subscribe(onStateOff, error -> disposables.clear());
                    if (connectionDisposable != null) {
                        // Kept here so that a later disconnect or clear can dispose it.
                        this.disposables.add(connectionDisposable);
                    }
                }
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Objects.toString(gatt);
        Objects.toString(characteristic);
        if (characteristic != null) {
            byte[] value = characteristic.getValue();
            if (value != null) {
                ByteUtils.bytesToHex(value);
            }
        }
        // Callbacks receive the characteristic object itself, not a separate value, so they read
        // whatever value it holds when they run.
        this.callbacks.forEach(new CharacteristicChangedAction(gatt, characteristic));
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        this.callbacks.forEach(new CharacteristicReadAction(gatt, characteristic, status));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Objects.toString(gatt);
        Objects.toString(characteristic);
        if (characteristic != null) {
            byte[] value = characteristic.getValue();
            if (value != null) {
                ByteUtils.bytesToHex(value);
            }
        }
        this.callbacks.forEach(new CharacteristicWriteAction(gatt, characteristic, status));
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Objects.toString(gatt);
        // Any disconnect, whether from the stack or from subscribeConnection, drops the
        // Bluetooth-off watch before callbacks run.
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            this.disposables.clear();
        }

        // Forwarded for every state, including the disconnect that has just cleared disposables.
        this.callbacks.forEach(new ConnectionStateAction(gatt, status, newState));
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        this.callbacks.forEach(new DescriptorReadAction(gatt, descriptor, status));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Objects.toString(gatt);
        Objects.toString(descriptor);
        this.callbacks.forEach(new DescriptorWriteAction(gatt, descriptor, status));
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        // The PHY values and status reach callbacks exactly as the stack reported them.
        this.callbacks.forEach(new PhyReadAction(gatt, txPhy, rxPhy, status));
    }

    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        this.callbacks.forEach(new PhyUpdateAction(gatt, txPhy, rxPhy, status));
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        this.callbacks.forEach(new ReadRemoteRssiAction(gatt, rssi, status));
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        this.callbacks.forEach(new ReliableWriteCompletedAction(gatt, status));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Objects.toString(gatt);
        // Discovery status is forwarded without any check, so callbacks must handle failure
        // statuses themselves.
        this.callbacks.forEach(new ServicesDiscoveredAction(gatt, status));
    }
}
