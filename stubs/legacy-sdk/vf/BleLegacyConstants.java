// Stands in for the field names of the JSON answers of the lock vendor's legacy (V4) BLE SDK, which can't be
// had here.
package vf;

public final class BleLegacyConstants {

  /** The lock's result code in an answer: a model.LockResultCode name. */
  public static final String ERR_CODE = "errCode";

  private BleLegacyConstants() {}
}
