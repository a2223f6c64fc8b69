/*
 * Wraps the platform LE scanner behind the lock scanner, passing scan starts and stops straight
 * through.
 */
package ble.scanner;

import android.annotation.SuppressLint;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * The platform LE scanner behind the lock scanner.
 */
public final class BleScanner {
    public final BluetoothLeScanner scanner;

    public BleScanner(BluetoothLeScanner scanner) {
        Intrinsics.checkNotNullParameter(scanner, "scanner");
        this.scanner = scanner;
    }

    @SuppressLint("MissingPermission")
    public final void startScan(ScanSettings scanSettings, List<ScanFilter> filters, ScanCallback callback) {
        // Filters go before settings, the platform's order; scan permission is not checked in this
        // class.
        this.scanner.startScan(filters, scanSettings, callback);
    }

    @SuppressLint("MissingPermission")
    public final void stopScan(ScanCallback callback) {
        // Stops only the scan that was started with this same callback instance.
        this.scanner.stopScan(callback);
    }
}
