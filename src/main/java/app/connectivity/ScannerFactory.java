package app.connectivity;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import app.ble.ScanObservable;

/**
 * Builds the lock scanner BleManager scans with.
 */
public interface ScannerFactory {
    ScanObservable createScanner(Context context, BluetoothManager bluetoothManager) throws co.bratezo.ble.error.Exception;
}
