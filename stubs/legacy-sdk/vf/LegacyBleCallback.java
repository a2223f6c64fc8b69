// Stands in for LegacyBleCallback of the lock vendor's legacy (V4) BLE SDK, which can't be had here: the
// connection events and JSON answers vf.LegacyBleManager reports. It declares the callbacks LegacyLockApi
// implements; the simulated lock fires onPeripheralReady, onDeviceConnectFailed, onDeviceDisconnected,
// onOpenUnlockCallback, onGetOpenTimeCallback, onOpenLogCallback and onGetResultCallback (see LegacyBleManager).
package vf;

import device.ExtendedBluetoothDevice;

public interface LegacyBleCallback {

  void onPeripheralReady(ExtendedBluetoothDevice device);

  void onReverseDisconnected(ExtendedBluetoothDevice device, int reason);

  void onDeviceDisconnected(ExtendedBluetoothDevice device, BleResultCode bleResultCode);

  void onOperationFailed(ExtendedBluetoothDevice device, BleResultCode bleResultCode, String errorMessage);

  void onDeviceConnectFailed(ExtendedBluetoothDevice device, BleResultCode bleResultCode, String errorMessage);

  /** The lock's activity log: a JSON array of records. */
  void onOpenLogCallback(String json, BleResultCode bleResultCode);

  /** {"errCode": ...} */
  void onOpenUnlockCallback(String json, BleResultCode bleResultCode);

  void onSetPasscodeCallback(String json, BleResultCode bleResultCode);

  /** {"turnOnTime": the lock's time in milliseconds} */
  void onGetOpenTimeCallback(String json, BleResultCode bleResultCode);

  /** {"errCode": ...} for commands that answer with their result only. */
  void onGetResultCallback(String json, BleResultCode bleResultCode);

  void onOpenSetPwdLogCallback(String json, BleResultCode bleResultCode);

  void onSetOfflinePasswordCallback(int errCode, String pwd, BleResultCode bleResultCode);

  void onDeleteOfflinePasswordCallback(int errCode, boolean deletePwd, BleResultCode bleResultCode);

  void onModifyOfflinePasswordCallback(int errCode, String originalPwd, String newPwd, BleResultCode bleResultCode);

  void onGetErrorResultCallback(boolean isPwdSerialModified, int errCode, BleResultCode bleResultCode);

  void onLockActionCallback(ExtendedBluetoothDevice device, int eventType, int paramInt, long paramLong1,
      long paramLong2, int paramInt1, int paramInt2, String s, String s1, String s2);

  void onReceivedLockRealInfo(ExtendedBluetoothDevice device, int mode, int bolt, int battery);

  void onWriteOfflinePasswordCallback(String error, BleResultCode bleResultCode);

  void onQueryOfflinePasswordCallback(String error, BleResultCode bleResultCode);

  void onCustomPeripheralCommand(String error, BleResultCode bleResultCode);

  void onReverseScanStartFailed(String error, BleResultCode bleResultCode);
}
