// Stands in for the legacy (V4) eKey store, which can't be had here: it turns the eKey payload the back end
// hands out into the key fields a V4 lock takes. The real payload's format is not known; this one reads the
// payload as Base64 of a JSON object with the key's fields (aes_key_str, lock_key, version_info,
// lock_flag_pos, start_date, end_date, ts), the names app.ble.v4.LockKey.EKey carries.
package ekey;

import app.ble.v4.LockKey;
import com.google.gson.Gson;
import io.reactivex.Single;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class EKeyStore {

  public static final EKeyStore instance = new EKeyStore();

  private EKeyStore() {}

  public Single<LockKey.EKey> getEKey(String payload) {
    return Single.fromCallable(() -> new Gson().fromJson(
        new String(Base64.getDecoder().decode(payload), StandardCharsets.UTF_8), LockKey.EKey.class));
  }
}
