package app.ble.gatt;

import app.connectivity.BluetoothState;

/**
 * A stateless filter shared through INSTANCE. It returns true only for BluetoothState.OFF, so
 * every other state is dropped.
 */
public final class ConnectionOffPredicate extends kotlin.jvm.internal.Lambda<Boolean> implements kotlin.jvm.functions.Function1<BluetoothState, Boolean> {
    public static final ConnectionOffPredicate INSTANCE = new ConnectionOffPredicate();

    public ConnectionOffPredicate() {
        super(1);
    }

    @Override
    public final Boolean invoke(BluetoothState it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return Boolean.valueOf(it == BluetoothState.OFF);
    }
}
