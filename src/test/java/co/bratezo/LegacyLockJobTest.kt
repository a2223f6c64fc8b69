/*
 * Drives a simulated V4 lock through the plug-in's actions, with a new host for each test. Each
 * test signs up, makes a listing and pairs first. Then it either walks the whole lifecycle (time,
 * unlock, battery sync, master code, PIN edit, eKey, unpair) or checks that a refused step leaves
 * the lock and the back end as they were. The host is closed after every test, so its streams end
 * and its lock links drop.
 */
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

/** The lock actions on a legacy (V4) lock, through BratezoPlugin.execute, with the simulated V4 lock in range. */
@RunWith(RobolectricTestRunner::class)
class LegacyLockJobTest {

  private val host = PluginHost(v4LockName = "IGP4E5F6A7")
  /**
   * The !! holds because the host was built with a V4 lock name.
   */
  private val lock = host.v4Lock!!

  @After
  fun close() = host.close()

  /** Signs in with a listing and answers its id. */
  private fun listing(): String {
    host.ok("register", """["Grace", "Hopper", "grace@example.org", "c0bol-Pass", "+4412345679"]""")
    host.ok("login", """["grace@example.org", "c0bol-Pass", 1, "en"]""")
    host.ok("createListing", """[{"name": "Harbour flat", "timezone": "Europe/London"}]""")
    return JSONObject(host.ok("getListings", "[{}]")).getJSONArray("data").getJSONObject(0).getString("_id")
  }

  private fun pair(listingId: String) =
    host.run("pair", """["IGP4E5F6A7", [{"_id": "$listingId", "timezone": "Europe/London"}], 1]""")

  /**
   * Signs up, makes a listing, pairs under it and answers the new lock record's id from the pair
   * result.
   */
  private fun paired(): String = JSONObject(pair(listing()).message).getString("_id")

  @Test
  fun aV4LockIsPairedSetUnlockedSyncedAndUnpaired() {
    lock.setBattery(64)
    val lockId = paired()
    host.ok("setTime", """["$lockId", "1577836800000"]""")
    // getTime answers a quoted number of milliseconds. The five-second window allows for the
    // lock's clock running between the set and the read.
    assertTrue(abs(host.ok("getTime", """["$lockId"]""").trim('"').toLong() - 1_577_836_800_000L) < 5_000)
    host.ok("unlock", """["$lockId"]""")
    assertEquals(64, JSONObject(host.ok("syncLockData", """["$lockId"]""")).getInt("value"))
    host.ok("updateMasterLockCode", """["$lockId", "246810"]""")
    // The PIN is added at the keypad under the master code just set, so editPin below changes a
    // code the lock already holds.
    assertTrue(lock.addPinOnKeypad("246810", "1357"))
    val pin = JSONObject(host.ok("createAccess", """["$lockId", {"description": "Cleaner", "accessType": "PIN", "type": "PERMANENT"}]"""))
    host.ok("editPin", """["PERMANENT", "$lockId", "${pin.getString("_id")}", "1357", "9753", 0, 2000000000, "Cleaner"]""")
    // After editPin the old code no longer opens the lock and the new one does.
    assertFalse(lock.enterOnKeypad("1357"))
    assertTrue(lock.enterOnKeypad("9753"))
    val eKey = host.ok("createAccess", """["$lockId", {"description": "Guest", "accessType": "EKEY", "type": "PERMANENT", "profileType": "GUEST"}]""")
    host.ok("ekeyUnlock", """["IGP4E5F6A7", "${JSONObject(eKey).getString("_id")}", $eKey]""")
    host.ok("unpair", """["$lockId", 1]""")
    assertEquals(0, JSONObject(host.ok("getLocks", "[{}]")).getInt("total"))
  }

  @Test
  fun aPairingTheBackEndRefusesIsCancelledOnTheLock() {
    val listingId = listing()
    // A listing id the account doesn't have gets 404 from the back end. The second pair then
    // succeeds, which shows the lock was left free to pair.
    val refused = pair("000000000000000000000000")
    assertEquals(Status.ERROR, refused.status)
    assertEquals(404, JSONObject(refused.message).getInt("status"))
    assertEquals(Status.OK, pair(listingId).status)
  }

  @Test
  fun autoUnlockOnAV4LockIsRefusedBeforeTheBackEndIsTold() {
    val lockId = paired()
    assertEquals(Status.ERROR, host.run("updateAutoUnlock", """["$lockId", true]""").status)
    assertFalse(JSONObject(host.ok("getLockById", """["$lockId", ""]""")).optBoolean("quickUnlockEnabled"))
  }

  @Test
  fun anEKeyBeforeItsStartOpensNothingAndLogsNothing() {
    val lockId = paired()
    val access = host.ok("createAccess", """["$lockId", {"description": "Next year", "accessType": "EKEY", "type": "DURATION",
      "profileType": "GUEST", "startDateTime": "2099-01-01T00:00:00+0000"}]""")
    assertEquals(Status.ERROR, host.run("ekeyUnlock", """["IGP4E5F6A7", "${JSONObject(access).getString("_id")}", $access]""").status)
    assertFalse(host.ok("getActivitiesByLockId", """["$lockId", {"perPage": 50}]""").contains("\"ekey\""))
  }
}
