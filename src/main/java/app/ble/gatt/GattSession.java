/*
 * Abstract base for one connection to a single BluetoothDevice, and itself a GATT callback.
 * Subclasses supply initialize, readRemoteRssi, disconnect and getConnectionState. The base keeps
 * the device and a concurrent set of ConnectionListener objects. Callers register listeners
 * through addListener, and subclasses reach them through getListeners.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import ble.support.ConcurrentSet;

public abstract class GattSession extends BluetoothGattCallback {

    public final ConcurrentSet<ConnectionListener> listeners;
    public final BluetoothDevice device;

    public GattSession(BluetoothDevice bluetoothDevice) {
        // A null device is rejected before any field is set.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bluetoothDevice, "bluetoothDevice");
        this.device = bluetoothDevice;
        this.listeners = new ConcurrentSet<>();
    }

    public final void addListener(ConnectionListener callback) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "callback");
        // No removal method exists here, so a registered listener stays for the session's life.
        this.listeners.add(callback);
    }

    public abstract void readRemoteRssi();

    public abstract void disconnect();

    public final BluetoothDevice getDevice() {
        return this.device;
    }

    public abstract int getConnectionState();

    public final ConcurrentSet<ConnectionListener> getListeners() {
        return this.listeners;
    }

    public abstract void initialize(Context context, GattCallbackDispatcher gattCallbackDispatcher);
}
