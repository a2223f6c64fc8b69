// Stands in for LockCallback of the lock vendor's legacy (V4) BLE SDK, which can't be had here: the typed
// results vf.LegacyBleManager reports. It declares the callbacks app.ble.v4.BleLockCallback implements; the
// simulated lock fires onFoundDevice, onLockInitialize, onSetAdminKeyboardPassword, onModifyKeyboardPassword
// and onResetKeyboardPassword (see vf.LegacyBleManager).
package callback;

import device.ExtendedBluetoothDevice;
import model.LockData;
import model.LockResultCode;

public interface LockCallback {

  /** A lock seen in the scan. */
  void onFoundDevice(ExtendedBluetoothDevice device);

  void onDeviceConnected(ExtendedBluetoothDevice device);

  void onDeviceDisconnected(ExtendedBluetoothDevice device);

  /** Pairing: what the lock hands out (null on failure). */
  void onLockInitialize(ExtendedBluetoothDevice device, LockData lockData, LockResultCode error);

  void onUnlock(ExtendedBluetoothDevice device, int uid, int uniqueId, long lockTime, LockResultCode error);

  void onSetLockTime(ExtendedBluetoothDevice device, LockResultCode error);

  void onGetLockTime(ExtendedBluetoothDevice device, long lockTime, LockResultCode error);

  void onGetOperateLog(ExtendedBluetoothDevice device, String log, LockResultCode error);

  /** Unpairing: the lock back to setting mode. */
  void onResetLock(ExtendedBluetoothDevice device, LockResultCode error);

  /** The master PIN set. */
  void onSetAdminKeyboardPassword(ExtendedBluetoothDevice device, String password, LockResultCode error);

  void onModifyKeyboardPassword(ExtendedBluetoothDevice device, int passwordType, String oldPassword,
      String newPassword, LockResultCode error);

  /** PINs cleared: the new PIN seed and the lock's time. */
  void onResetKeyboardPassword(ExtendedBluetoothDevice device, String pwdInfo, long timestamp, LockResultCode error);
}
