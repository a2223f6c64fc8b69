package app.connectivity

import ble.assertions.BluetoothAssertions
import ble.support.PermissionChecker

/** The scanner provider with the default Bluetooth checks. */
fun DefaultScannerProvider(permissionChecker: PermissionChecker): ScannerProvider =
    ScannerProvider(permissionChecker, BluetoothAssertions.DEFAULT)
