// Stands in for the reset-passcode answer type of the lock vendor's legacy (V4) BLE SDK, which can't be had
// here: it holds the JSON the lock answered with.
package vf;

public final class LockResetPasscodeResponse {

  private final String json;

  public LockResetPasscodeResponse(String json) {
    this.json = json;
  }

  @Override
  public String toString() {
    return json;
  }
}
