/*
 * A singleton factory that wraps a platform BluetoothLeScanner in a new BleScanner on each create
 * call.
 */
package ble.scanner;

import android.bluetooth.le.BluetoothLeScanner;

public final class BleScannerFactory {
    public static final BleScannerFactory INSTANCE = new BleScannerFactory();

    public final BleScanner create(BluetoothLeScanner scanner) {
        return new BleScanner(scanner);
    }
}
