package co.bratezo

import org.apache.cordova.PluginResult.Status
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.abs

/** Job J16: the lock actions on a legacy (V4) lock, through BratezoPlugin.execute, with the simulated V4 lock in range. */
@RunWith(RobolectricTestRunner::class)
class LegacyLockJobTest {

  private val host = PluginHost(v4LockName = "IGP4E5F6A7")
  private val lock = host.v4Lock!!

  @After
  fun close() = host.close()

  private fun ok(action: String, args: String): String =
    host.run(action, args).also { assertEquals("$action: ${it.results.map { r -> r.message }}", Status.OK, it.status) }.message

  /** Signs in with a listing and answers its id. */
  private fun listing(): String {
    ok("register", """["Grace", "Hopper", "grace@example.org", "c0bol-Pass", "+4412345679"]""")
    ok("login", """["grace@example.org", "c0bol-Pass", 1, "en"]""")
    ok("createListing", """[{"name": "Harbour flat", "timezone": "Europe/London"}]""")
    return JSONObject(ok("getListings", "[{}]")).getJSONArray("data").getJSONObject(0).getString("_id")
  }

  private fun pair(listingId: String) =
    host.run("pair", """["IGP4E5F6A7", [{"_id": "$listingId", "timezone": "Europe/London"}], 1]""")

  private fun paired(): String = JSONObject(pair(listing()).message).getString("_id")

  @Test
  fun aV4LockIsPairedSetUnlockedSyncedAndUnpaired() {
    lock.setBattery(64)
    val lockId = paired()
    ok("setTime", """["$lockId", "1577836800000"]""")
    assertTrue(abs(ok("getTime", """["$lockId"]""").trim('"').toLong() - 1_577_836_800_000L) < 5_000)
    ok("unlock", """["$lockId"]""")
    assertEquals(64, JSONObject(ok("syncLockData", """["$lockId"]""")).getInt("value"))
    ok("updateMasterLockCode", """["$lockId", "246810"]""")
    assertTrue(lock.addPinOnKeypad("246810", "1357"))
    val pin = JSONObject(ok("createAccess", """["$lockId", {"description": "Cleaner", "accessType": "PIN", "type": "PERMANENT"}]"""))
    ok("editPin", """["PERMANENT", "$lockId", "${pin.getString("_id")}", "1357", "9753", 0, 2000000000, "Cleaner"]""")
    assertFalse(lock.enterOnKeypad("1357"))
    assertTrue(lock.enterOnKeypad("9753"))
    val eKey = ok("createAccess", """["$lockId", {"description": "Guest", "accessType": "EKEY", "type": "PERMANENT", "profileType": "GUEST"}]""")
    ok("ekeyUnlock", """["IGP4E5F6A7", "${JSONObject(eKey).getString("_id")}", $eKey]""")
    ok("unpair", """["$lockId", 1]""")
    assertEquals(0, JSONObject(ok("getLocks", "[{}]")).getInt("total"))
  }

  @Test
  fun aPairingTheBackEndRefusesIsCancelledOnTheLock() {
    val listingId = listing()
    val refused = pair("000000000000000000000000")
    assertEquals(Status.ERROR, refused.status)
    assertEquals(404, JSONObject(refused.message).getInt("status"))
    assertEquals(Status.OK, pair(listingId).status)
  }

  @Test
  fun autoUnlockOnAV4LockIsRefusedBeforeTheBackEndIsTold() {
    val lockId = paired()
    assertEquals(Status.ERROR, host.run("updateAutoUnlock", """["$lockId", true]""").status)
    assertFalse(JSONObject(ok("getLockById", """["$lockId", ""]""")).optBoolean("quickUnlockEnabled"))
  }

  @Test
  fun anEKeyBeforeItsStartOpensNothingAndLogsNothing() {
    val lockId = paired()
    val access = ok("createAccess", """["$lockId", {"description": "Next year", "accessType": "EKEY", "type": "DURATION",
      "profileType": "GUEST", "startDateTime": "2099-01-01T00:00:00+0000"}]""")
    assertEquals(Status.ERROR, host.run("ekeyUnlock", """["IGP4E5F6A7", "${JSONObject(access).getString("_id")}", $access]""").status)
    assertFalse(ok("getActivitiesByLockId", """["$lockId", {"perPage": 50}]""").contains("\"ekey\""))
  }
}
