/*
 * Builds a scan source for BLE locks after checking runtime preconditions. The permission check
 * runs first and the Bluetooth-enabled assertion second, and either can stop creation with the
 * declared exception. Only then does it take the platform LE scanner from the manager's adapter
 * and wrap it through BleScannerFactory. That scanner is paired with a BluetoothStateMonitor into
 * a BleLockScanner, which is returned inside a ScanObservable.
 */
package app.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;

import app.ble.BleLockScanner;
import app.ble.ScanObservable;
import ble.assertions.BluetoothAssertions;
import ble.scanner.BleScanner;
import ble.scanner.BleScannerFactory;
import ble.support.PermissionChecker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ScannerProvider implements ScannerFactory {
  public final PermissionChecker permissions;
  public final BluetoothAssertions bluetoothAssertions;

  public ScannerProvider(PermissionChecker permissionManager, BluetoothAssertions bluetoothAssertions) {
    Intrinsics.checkNotNullParameter(permissionManager, "permissionManager");
    Intrinsics.checkNotNullParameter(bluetoothAssertions, "bluetoothAssertions");
    this.permissions = permissionManager;
    this.bluetoothAssertions = bluetoothAssertions;
  }

  // Bit 2 of defaults selects the default assertions instead of the given ones.
  public ScannerProvider(PermissionChecker permissionManager, BluetoothAssertions bluetoothAssertions,
                         int defaults, DefaultConstructorMarker marker) {
    // When bit 2 is clear, the assertions passed in are kept as they are. The marker argument is
    // never read.
    this(permissionManager, (defaults & 2) != 0 ? BluetoothAssertions.DEFAULT : bluetoothAssertions);
  }

  @Override
  public ScanObservable createScanner(Context context, BluetoothManager bluetoothManager) throws co.bratezo.ble.error.Exception {
    Intrinsics.checkNotNullParameter(context, "context");
    this.permissions.checkPermissions(context);
    this.bluetoothAssertions.assertEnabled(context);
    BleScannerFactory factory = BleScannerFactory.INSTANCE;
    // A null manager or adapter throws NullPointerException here, before any scanner object is
    // built.
    Intrinsics.checkNotNull(bluetoothManager);
    BluetoothAdapter adapter = bluetoothManager.getAdapter();
    Intrinsics.checkNotNull(adapter);
    BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
    // Throws if the adapter hands back no LE scanner, so factory.create never receives null.
    Intrinsics.checkNotNullExpressionValue(scanner, "bluetoothManager!!.adapter!!.bluetoothLeScanner");
    BleScanner bleScanner = factory.create(scanner);
    // The monitor gets the application context rather than the caller's context, so it does not
    // hold on to a shorter-lived context such as an Activity.
    Context applicationContext = context.getApplicationContext();
    Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
    BleLockScanner lockScanner = new BleLockScanner(bleScanner, new BluetoothStateMonitor(applicationContext));
    return new ScanObservable(lockScanner);
  }
}
