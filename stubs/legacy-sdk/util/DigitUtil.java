// Stands in for DigitUtil of the lock vendor's legacy (V4) BLE SDK, which can't be had here. In the pairing
// data (model.LockData) a V4 lock hands out its admin password and unlock key encoded; this gives the digits
// back. Here the encoding is the one vf.SimulatedV4Lock uses: Base64 of the digits.
package util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class DigitUtil {

  private DigitUtil() {}

  public static String decodeLockData(String lockData) {
    return new String(Base64.getDecoder().decode(lockData), StandardCharsets.UTF_8);
  }
}
