/*
 * Builds a ConnectionController for one lock from its MAC address and LockType. FOB locks get the
 * admin-only stack, and every other type gets the guest-plus-admin stack. In each branch the
 * native connection objects and one state manager are created once and shared by the parts that
 * take them, so those parts act on the same session.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import app.lock.status.LockGattUuids;

import app.connectivity.BluetoothStateMonitor;

import app.crypto.AdminEncryptionHandler;
import app.crypto.GuestAdminEncryptionHandler;

import ble.connect.CylinderType;
import ble.connect.GattConnectResolver;
import ble.connect.SecureServicesDiscoveredHandler;
import ble.connect.ServicesDiscoveredHandler;

import ble.handshake.AdminHandshake;
import ble.handshake.GuestAdminHandshake;

import ble.lock.LockGattCallback;
import ble.lock.SecureConnection;

import co.bratezo.ble.lock.LockType;
import co.bratezo.ble.lock.crypto.AdminConnectionNative;
import co.bratezo.ble.lock.crypto.GuestConnectionNative;

import ble.state.AdminStateManager;
import ble.state.GuestStateManager;

import ble.holder.AdminConnectionHolderProvider;
import ble.holder.GuestConnectionHolderProvider;

import ble.characteristic.GuestCharacteristicResolver;
import ble.characteristic.ServiceValueResolver;

import ble.descriptor.DescriptorValueResolver;
import ble.descriptor.GuestDescriptorResolver;

public final class GattSessionFactory {
    /**
     * Shared stateless instance; createSession keeps nothing between calls.
     */
    public static final GattSessionFactory INSTANCE = new GattSessionFactory();

    /**
     * macAddress, lockType and bluetoothAdapter are null-checked. connection, mainHandler and
     * isLegacy are passed on as given, so isLegacy may be null.
     */
    public final ConnectionController createSession(String macAddress, LockType lockType, BluetoothAdapter bluetoothAdapter, BluetoothStateMonitor connection, Handler mainHandler, Boolean isLegacy) {
        LockGattCallback gattCallback2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(macAddress, "macAddress");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lockType, "lockType");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bluetoothAdapter, "bluetoothAdapter");
        // Built before the branch because both stacks and the returned controller share this one
        // writer.
        BluetoothPacketWriter bluetoothPacketWriter = new BluetoothPacketWriter(LockGattUuids.getMtu(), mainHandler);
        // Android's getRemoteDevice throws IllegalArgumentException for a malformed address, so a
        // bad MAC fails here before anything is wired.
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(macAddress);
        SecureConnection secureConnection;
        switch(lockType) {
            case FOB:
                AdminConnectionNative.AdminConnection adminConnection = new AdminConnectionNative.AdminConnection();
                AdminStateManager adminState = new AdminStateManager();
                // Two AdminConnectionHolderProvider instances wrap the same adminConnection.
                // adminState is shared by the encryption handler, SecureConnection and handshake.
                secureConnection = new SecureConnection(bluetoothPacketWriter, new GattConnectResolver(), new AdminEncryptionHandler(adminConnection, adminState), new AdminConnectionHolderProvider(adminConnection), adminState, new AdminHandshake(adminState, new AdminConnectionHolderProvider(adminConnection), bluetoothPacketWriter), ServiceValueResolver.INSTANCE, DescriptorValueResolver.INSTANCE, isLegacy);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bluetoothDevice, "bluetoothDevice");
                // The FOB callback takes a ServicesDiscoveredHandler, where the default branch
                // passes a CylinderType.
                gattCallback2 = new LockGattCallback(bluetoothDevice, new ServicesDiscoveredHandler());
                break;
            // Every LockType other than FOB lands here.
            default:
                AdminConnectionNative.AdminConnection adminConnection2 = new AdminConnectionNative.AdminConnection();
                GuestConnectionNative.GuestConnection guestConnection = new GuestConnectionNative.GuestConnection();
                GuestStateManager guestState = new GuestStateManager();
                // guestConnection is shared by the encryption handler, both holder providers and
                // GuestCharacteristicResolver. isLegacy reaches both that resolver and
                // SecureConnection.
                secureConnection = new SecureConnection(bluetoothPacketWriter, new SecureServicesDiscoveredHandler(), new GuestAdminEncryptionHandler(adminConnection2, guestConnection, guestState), new GuestConnectionHolderProvider(adminConnection2, guestConnection), guestState, new GuestAdminHandshake(guestState, new GuestConnectionHolderProvider(adminConnection2, guestConnection), bluetoothPacketWriter), new GuestCharacteristicResolver(guestConnection, bluetoothPacketWriter, isLegacy), GuestDescriptorResolver.INSTANCE, isLegacy);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bluetoothDevice, "bluetoothDevice");
                CylinderType cylinderType = new CylinderType();
                gattCallback2 = new LockGattCallback(bluetoothDevice, cylinderType);
        }

        // The controller gets both built pieces, the same writer, the optional monitor and the
        // handler.
        return new ConnectionController(gattCallback2, secureConnection, bluetoothPacketWriter, connection, mainHandler, macAddress);
    }
}
