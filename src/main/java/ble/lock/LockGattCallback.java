/*
 * Drives one GATT client connection and relays its events to the ConnectionListener instances held
 * by GattSession. initialize opens the link through connectGatt. onConnectionStateChange records
 * each state under stateLock, stores the gatt on connect and requests service discovery. Listeners
 * hear CONNECTED only after onServicesDiscovered succeeds; a discovery failure is stored in error,
 * the link is dropped, and the error reaches listeners with the next DISCONNECTED event.
 * connectionState is shared by the GATT callbacks and by callers of initialize and
 * getConnectionState, and every access to it goes through the read-write lock.
 */
package ble.lock;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import app.ble.gatt.ConnectionListener;
import app.ble.gatt.GattCallbackDispatcher;
import app.ble.gatt.GattSession;

import ble.connect.ServicesDiscoveredResult;
import ble.connect.ServicesDiscoveredUseCase;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class LockGattCallback extends GattSession {

    public final ServicesDiscoveredUseCase servicesDiscoveredUseCase;

    /**
     * Assigned only in the CONNECTED case; while it is null, disconnect and readRemoteRssi do
     * nothing.
     */
    public BluetoothGatt gatt;

    /**
     * Holds a discovery failure until the next DISCONNECTED callback reports it to listeners (when
     * that callback's status is 0), after which it is reset to null.
     */
    public Throwable error;

    /**
     * Starts at 0, the value of STATE_DISCONNECTED, so the first initialize call connects; it is
     * read and written only under stateLock.
     */
    public int connectionState;

    public final ReentrantReadWriteLock stateLock;

    public LockGattCallback(BluetoothDevice bluetoothDevice, ServicesDiscoveredUseCase servicesDiscoveredUseCase) {
        super(bluetoothDevice);
        Intrinsics.checkNotNullParameter(bluetoothDevice, "bluetoothDevice");
        Intrinsics.checkNotNullParameter(servicesDiscoveredUseCase, "servicesDiscoveredUseCase");
        this.servicesDiscoveredUseCase = servicesDiscoveredUseCase;
        this.stateLock = new ReentrantReadWriteLock();
    }

    @Override
    public void disconnect() {
        BluetoothGatt currentGatt = gatt;
        if (currentGatt != null) {
            currentGatt.disconnect();
        }
    }

    @Override
    public void initialize(Context context, GattCallbackDispatcher binder) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(binder, "binder");
        ReentrantReadWriteLock.ReadLock readLock = stateLock.readLock();

        readLock.lock();

        try {
            // Any state but disconnected, including connecting, returns early, so a call made
            // during an existing connection opens no second one.
            if (connectionState != BluetoothGatt.STATE_DISCONNECTED) {
                return;
            }

            // connectGatt delivers its callbacks to binder; passing false for autoConnect asks for
            // a direct connection attempt rather than waiting for the device to appear.
            binder.subscribeConnection();
            android.bluetooth.BluetoothDevice device = getDevice();
            device.connectGatt(context, false, binder);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public int getConnectionState() {
        ReentrantReadWriteLock.ReadLock readLock = stateLock.readLock();

        readLock.lock();

        try {
            return connectionState;
        } finally {
            readLock.unlock();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void readRemoteRssi() {
        // Does nothing before the first CONNECTED callback; the reading arrives later through
        // onReadRemoteRssi.
        BluetoothGatt currentGatt = gatt;
        if (currentGatt != null) {
            currentGatt.readRemoteRssi();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onConnectionStateChange(android.bluetooth.BluetoothGatt gatt, int status, int newState) {
        // Each case writes connectionState under the write lock before listeners are notified, so
        // getConnectionState already reflects the new state when they run.
        switch (newState) {
            case BluetoothProfile.STATE_CONNECTING:
                ReentrantReadWriteLock connectingStateLock = stateLock;
                java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock connectingReadLock = connectingStateLock.readLock();
                // Read holds are released before taking the write lock and restored afterwards.
                int connectingReadHolds = connectingStateLock.getWriteHoldCount() == 0 ? connectingStateLock.getReadHoldCount() : 0;

                // ReentrantReadWriteLock cannot turn a read hold into a write hold, so a thread
                // still holding reads would block forever on writeLock. When the thread already
                // owns the write lock, the count is 0 and nothing is released. Example: two read
                // holds are dropped here and both are retaken below.
                for (int i = 0; i < connectingReadHolds; ++i) {
                    connectingReadLock.unlock();
                }

                java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock connectingWriteLock = connectingStateLock.writeLock();
                connectingWriteLock.lock();

                try {
                    connectionState = newState;
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                } finally {
                    int i = 0;
                    // Reads are retaken while the write lock is still held, a downgrade the lock
                    // permits, so the thread's earlier read holds come back with no gap another
                    // writer could use.
                    while (i < connectingReadHolds) {
                        i++;
                        connectingReadLock.lock();
                    }

                    connectingWriteLock.unlock();
                }

                // CONNECTING is passed to listeners with a null error.
                super.getListeners().forEach((it) -> {
                    ((ConnectionListener) it).onConnectionStateChanged(status, newState, null);
                    return Unit.INSTANCE;
                });
                return;
            case BluetoothProfile.STATE_CONNECTED:
                // The callback's gatt is stored before the duplicate check, so even a repeated
                // CONNECTED refreshes the field.
                Intrinsics.checkNotNull(gatt);
                this.gatt = gatt;
                ReentrantReadWriteLock checkStateLock = stateLock;
                java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock checkReadLock = checkStateLock.readLock();

                checkReadLock.lock();

                try {
                    // A second CONNECTED for a session already marked connected stops here, so
                    // service discovery is not requested twice.
                    if (connectionState == newState) {
                        return;
                    }

                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                } finally {
                    checkReadLock.unlock();
                }

                ReentrantReadWriteLock connectedStateLock = stateLock;
                java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock connectedReadLock = connectedStateLock.readLock();
                int connectedReadHolds = connectedStateLock.getWriteHoldCount() == 0 ? connectedStateLock.getReadHoldCount() : 0;

                for (int i = 0; i < connectedReadHolds; ++i) {
                    connectedReadLock.unlock();
                }

                java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock connectedWriteLock = connectedStateLock.writeLock();
                connectedWriteLock.lock();

                try {
                    connectionState = newState;
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                } finally {
                    int i = 0;
                    while (i < connectedReadHolds) {
                        i++;
                        connectedReadLock.lock();
                    }

                    connectedWriteLock.unlock();
                }

                // Listeners are not told CONNECTED here; that waits for a successful
                // onServicesDiscovered. A false return means the discovery request was not
                // started.
                if (gatt.discoverServices()) {
                    return;
                }

                // The failure is held in error and delivered by the DISCONNECTED callback that
                // disconnect() leads to.
                error = new co.bratezo.ble.error.Exception.ConnectionException("Failed to initiate service discovery.", null);
                disconnect();
                return;
            case BluetoothProfile.STATE_DISCONNECTING:
                ReentrantReadWriteLock disconnectingStateLock = stateLock;
                java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock lock = disconnectingStateLock.readLock();
                int readHolds = disconnectingStateLock.getWriteHoldCount() == 0 ? disconnectingStateLock.getReadHoldCount() : 0;

                for (int i = 0; i < readHolds; ++i) {
                    lock.unlock();
                }

                java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock writeLock = disconnectingStateLock.writeLock();
                writeLock.lock();

                try {
                    connectionState = newState;
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                } finally {
                    for (int i = 0; i < readHolds; ++i) {
                        lock.lock();
                    }

                    writeLock.unlock();
                }

                super.getListeners().forEach((it) -> {
                    ((ConnectionListener) it).onConnectionStateChanged(status, newState, null);
                    return Unit.INSTANCE;
                });
                return;
            case BluetoothProfile.STATE_DISCONNECTED:
                ReentrantReadWriteLock disconnectedStateLock = stateLock;
                java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock disconnectedReadLock = disconnectedStateLock.readLock();
                int disconnectedReadHolds = disconnectedStateLock.getWriteHoldCount() == 0 ? disconnectedStateLock.getReadHoldCount() : 0;

                for (int i = 0; i < disconnectedReadHolds; ++i) {
                    disconnectedReadLock.unlock();
                }

                java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock disconnectedWriteLock = disconnectedStateLock.writeLock();
                disconnectedWriteLock.lock();

                try {
                    connectionState = newState;
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                } finally {
                    int i = 0;
                    while (i < disconnectedReadHolds) {
                        ++i;
                        disconnectedReadLock.lock();
                    }

                    disconnectedWriteLock.unlock();
                }

                // Closes the instance passed to this callback, not the gatt field, which keeps its
                // last reference.
                if (gatt != null) {
                    gatt.close();
                }

                // A non-zero status becomes a new ConnectionException carrying that status. Status
                // 0 (GATT_SUCCESS) reports the stored discovery error, or null if none was stored.
                // Example: discovery fails, error is stored, disconnect() runs, and a DISCONNECTED
                // with status 0 delivers that failure.
                super.getListeners().forEach((it) -> {
                    ((ConnectionListener) it).onConnectionStateChanged(status, newState,
                            status != 0 ? new co.bratezo.ble.error.Exception.ConnectionException("Device disconnected.", status) : getError(this));
                    return Unit.INSTANCE;
                });
                // Cleared after reporting, so a later connection cycle does not report the old
                // failure again.
                error = null;
                break;
        }
    }


    @Override
    public void onReadRemoteRssi(android.bluetooth.BluetoothGatt gatt, int rssi, int status) {
        // Relays the RSSI and status requested by readRemoteRssi to every listener unchanged.
        super.getListeners().forEach((it) -> {
            ((ConnectionListener) it).onReadRemoteRssi(rssi, status);
            return Unit.INSTANCE;
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onServicesDiscovered(android.bluetooth.BluetoothGatt gatt, int status) {
        // Runs the discovery use case with no credentials; its result only decides whether the
        // session counts as connected.
        ServicesDiscoveredResult result = servicesDiscoveredUseCase.execute(gatt, status, null);

        if (result instanceof ServicesDiscoveredResult.Success) {
            // Listeners first see CONNECTED here, carrying the discovery status.
            super.getListeners().forEach((it) -> {
                ((ConnectionListener) it).onConnectionStateChanged(status, BluetoothProfile.STATE_CONNECTED, null);
                return Unit.INSTANCE;
            });
        } else if (result instanceof ServicesDiscoveredResult.Failure) {
            // The failure is not sent to listeners directly; it travels with the DISCONNECTED
            // callback that follows disconnect().
            this.error = ((ServicesDiscoveredResult.Failure) result).getException();
            disconnect();
        }
    }

    /**
     * Static accessor the DISCONNECTED listener lambda uses to read error before it is cleared.
     */
    public static final Throwable getError(LockGattCallback callback) {
        return callback.error;
    }
}
