package ble.connect;

import android.bluetooth.BluetoothGattDescriptor;

/**
 * Outcome of a discovery check or a credential check: Success, with the descriptor to enable
 * when there is one, or Failure with the error to report.
 */
public abstract class ServicesDiscoveredResult {

    public static final class Success extends ServicesDiscoveredResult {
        public final BluetoothGattDescriptor descriptor;

        public Success(BluetoothGattDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        public final BluetoothGattDescriptor getDescriptor() {
            return this.descriptor;
        }
    }

    public static final class Failure extends ServicesDiscoveredResult {
        public final co.bratezo.ble.error.Exception exception;

        public Failure(co.bratezo.ble.error.Exception exception) {
            this.exception = exception;
        }

        public final co.bratezo.ble.error.Exception getException() {
            return this.exception;
        }
    }
}
