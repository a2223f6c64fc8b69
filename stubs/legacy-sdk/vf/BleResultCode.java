// Stands in for the BLE result code of the lock vendor's legacy (V4) BLE SDK, which can't be had here: how
// the radio side of an operation went (the lock's own answer is in the JSON it returns).
package vf;

public enum BleResultCode {
  /** The lock answered. */
  SUCCESS,
  /** The lock could not be reached. */
  CONNECT_FAILED,
  /** The connection ended. */
  DISCONNECTED
}
