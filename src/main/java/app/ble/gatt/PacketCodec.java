/*
 * Abstract codec that sits on a GattTransport and is itself a GATT callback. Subclasses turn
 * outgoing bytes into packets with encode, turn incoming bytes back with decode and send commands
 * with writeCommand. The base holds the transport and a concurrent set of ErrorCallback objects.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGattCallback;

import ble.support.ConcurrentSet;

public abstract class PacketCodec extends BluetoothGattCallback {

    public final GattTransport writerReceiver;
    public final ConcurrentSet<ErrorCallback> callbacks;

    public PacketCodec(GattTransport bluetoothWriterReceiver) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bluetoothWriterReceiver, "bluetoothWriterReceiver");
        this.writerReceiver = bluetoothWriterReceiver;
        this.callbacks = new ConcurrentSet<>();
    }

    public final boolean addCallback(ErrorCallback callback) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "callback");
        // Returns whatever the set's add reports.
        return this.callbacks.add(callback);
    }

    /**
     * Encoding can fail on the connection or on decoding, so callers must handle both checked
     * exceptions.
     */
    public abstract byte[] encode(byte[] data) throws co.bratezo.ble.error.Exception.ConnectionException,
            co.bratezo.ble.error.Exception.DecodingException;

    public abstract byte[] decode(byte[] data);

    public final ConcurrentSet<ErrorCallback> getCallbacks() {
        return this.callbacks;
    }

    public final GattTransport getWriterReceiver() {
        return this.writerReceiver;
    }

    public abstract void writeCommand(PacketCommand command) throws co.bratezo.ble.error.Exception;

    /**
     * Marker type with no methods; writeCommand accepts any implementation.
     */
    public interface PacketCommand {
    }

    public interface ErrorCallback {
        void onError(Throwable error);
    }
}
