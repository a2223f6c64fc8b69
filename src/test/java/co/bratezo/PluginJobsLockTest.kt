/*
 * Drives each lock action as a Cordova call through PluginHost and checks every effect on two
 * sides: the lock's state object, and the back end's records read back through further plug-in
 * actions. Each test signs in and creates a listing, and most then pair the lock through the
 * plug-in. The lock id that pairing returns feeds every later action, and the host is closed after
 * each test. host.ok returns a successful call's message, which the helpers parse as JSON, while
 * host.run and host.error give the raw result so that status and error text can be asserted.
 */
package co.bratezo

import org.apache.cordova.PluginResult.Status
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.abs

/**
 * The lock jobs through BratezoPlugin.execute, started as Cordova starts it, against the stand-in lock (what it keeps,
 * host.lock.state) and the back-end stand-in; then the error paths the jobs rest on.
 */
@RunWith(RobolectricTestRunner::class)
class PluginJobsLockTest {
  // The lock SDK keeps a lock object per name for the life of the process: each test has a lock of its own.
  private val name = "IGB4%06X".format(kotlin.random.Random.nextInt(0x1000000))
  /**
   * PluginHost puts a lock of this name in range, and pair passes the same name, so the scan
   * reaches this test's own lock.
   */
  private val host = PluginHost(name)
  private val lock = host.lock
  /**
   * Tests write fields of this state (battery level, logs, pins) before an action to control what
   * the lock reports, then read it afterwards to see what the action changed.
   */
  private val state = host.lock.state

  @After
  fun close() = host.close()

  /**
   * Only for actions whose message is a JSON object; parsing any other message fails the test at
   * this point.
   */
  private fun json(action: String, args: String = "[]") = JSONObject(host.ok(action, args))

  private fun signIn(email: String, password: String) {
    // Arguments go in the order first name, last name, email, password, mobile; a test that signs
    // in a second account needs a different email.
    host.ok("register", """["Ada", "Lovelace", "$email", "$password", "+4412345678"]""")
    host.ok("login", """["$email", "$password", 1, "en"]""")
  }

  /** Signs in with a listing and answers the listing's id. */
  private fun listing(): String {
    signIn("ada@example.org", "s3cret-Pass")
    host.ok("createListing", """[{"name": "Harbour Flat", "timezone": "Europe/London"}]""")
    // Takes the first listing, so it relies on the new account holding only the listing just
    // created.
    return json("getListings", "[{}]").getJSONArray("data").getJSONObject(0).getString("_id")
  }

  /**
   * Uses host.run rather than host.ok so that callers can check the status of a refused pairing;
   * the name selects which lock in range is paired.
   */
  private fun pair(listings: String) = host.run("pair", """["$name", $listings, 5]""")

  /** Pairs the stand-in lock through the plug-in and answers the lock's id. */
  private fun paired(): String = pair("""[{"_id": "${listing()}", "timezone": "Europe/London"}]""")
    .also { assertEquals(it.message, Status.OK, it.status) }.let { JSONObject(it.message).getString("_id") }

  /**
   * The second argument is passed as an empty string.
   */
  private fun lockRecord(lockId: String) = json("getLockById", """["$lockId", ""]""")

  private fun activities(lockId: String): List<JSONObject> =
    json("getActivitiesByLockId", """["$lockId", {"perPage": 100}]""").getJSONArray("data").let { a -> List(a.length()) { a.getJSONObject(it) } }

  private fun accesses(lockId: String): JSONArray = json("getLockAccessById", """["$lockId", {}]""").getJSONArray("data")

  @Test
  fun findPairUnpair() {
    val listingId = listing()
    assertEquals("E1:2D:7A:00:10:01", json("startScanDevices").getString("macAddress"))
    host.ok("stopScanDevices")
    val paired = json("pair", """["$name", [{"_id": "$listingId", "timezone": "Europe/London"}], 5]""")
    val adminKey = paired.getJSONObject("key").getJSONArray("adminKey")
    // The key arrives as a JSON array of ints and each one is narrowed to a byte, so a value of
    // 200 becomes -56 and matches the lock's signed byte.
    assertArrayEquals(lock.adminKey, ByteArray(adminKey.length()) { adminKey.getInt(it).toByte() })
    val record = lockRecord(paired.getString("_id"))
    // The back-end record keeps the listing that was named at pairing.
    assertEquals(listingId, record.getJSONArray("listingsRef").getJSONObject(0).getString("_id"))
    host.ok("unpair", """["${paired.getString("_id")}", 5]""")
    assertFalse(lock.paired)
    // After unpair the lock is cleared on the device and is also gone from the back end, leaving a
    // total of 0.
    assertEquals(0, json("getLocks", "[{}]").getInt("total"))
  }

  @Test
  fun aScanStoppedRightAfterItsStartSendsNothing() {
    // The call is built by hand and passed straight to execute so that stopScanDevices follows
    // before any scan result can be sent.
    val scan = PluginHost.Call("startScanDevices", "scan", false)
    host.plugin.execute("startScanDevices", JSONArray(), scan)
    host.ok("stopScanDevices")
    // waitFor returns early only if a result arrives, so the empty check below covers the whole
    // 3-second window.
    host.waitFor(3_000) { scan.results.isNotEmpty() }
    assertTrue(scan.results.isEmpty())
  }

  @Test
  fun unlock() {
    val lockId = paired()
    host.ok("unlock", """["$lockId"]""")
    assertTrue(state.open)
    // A different level is set before each action, 64 and then 63, so each returned value shows
    // the lock was read during that call and not before it.
    state.batteryLevel = 64
    assertEquals(64, json("unlockAndSyncData", """["$lockId"]""").getInt("value"))
    state.batteryLevel = 63
    assertEquals(63, json("unlockWithSyncTimeAndGetBatteryLevel", """["$lockId"]""").getInt("value"))
    val eKey = json("createAccess", """["$lockId", {"description": "Guest", "accessType": "EKEY", "type": "PERMANENT"}]""")
    host.ok("logout")
    signIn("grace@example.org", "c0bol-Pass")
    // The claim runs as the second account, which then reads the eKey it now holds.
    host.ok("claimEkey", """["${eKey.getString("claimId")}"]""")
    val claimed = json("getEkeys", "[{}]").getJSONArray("data").getJSONObject(0)
    // The lock is reset to closed so that only ekeyUnlock can open it again.
    state.open = false
    host.ok("ekeyUnlock", """["$name", "${claimed.getString("_id")}", $claimed]""")
    assertTrue(state.open)
    // Each unlock's own log entry reached the back end.
    host.ok("login", """["ada@example.org", "s3cret-Pass", 1, "en"]""")
    val methods = activities(lockId).filter { it.optString("type") == "UNLOCK" }.map { it.getJSONObject("payload").getString("method") }
    // Three unlock actions ran as the owner and then one eKey unlock ran, so the list also pins
    // the order the back end returns them in.
    assertEquals(listOf("admin", "admin", "admin", "ekey"), methods)
  }

  @Test
  fun timeLogsBattery() {
    val lockId = paired()
    host.ok("setTime", """["$lockId", "1797650000000"]""")
    // setTime takes milliseconds as a string, and the lock keeps seconds: 1797650000000 ms becomes
    // 1797650000 s. The 5 s tolerance allows for time passing between the calls.
    assertTrue(abs(state.time() - 1_797_650_000L) < 5)
    assertTrue(abs(host.ok("getTime", """["$lockId"]""").trim('"').toLong() - 1_797_650_000L) < 5)
    host.ok("syncTime", """["$lockId"]""")
    assertTrue(abs(state.time() - System.currentTimeMillis() / 1000) < 5)
    // A raw log record is added to the lock; the sync must drain it from the lock and post it to
    // the back end.
    state.logs.add(byteArrayOf(2, 0x6B, 0x26, 0x22, 0x10))
    host.ok("syncTimeAndGetActivities", """["$lockId"]""")
    assertTrue(state.logs.isEmpty())
    // The back end now holds an activity whose payload carries this log.
    assertTrue(activities(lockId).any { it.optJSONObject("payload")?.optString("log") == "AmsmIhA=" })
    state.batteryLevel = 41
    assertEquals(41, json("syncLockData", """["$lockId"]""").getInt("value"))
    // syncLockData both returns the battery level and stores it on the lock record as
    // batteryStatus.
    assertEquals(41, lockRecord(lockId).getInt("batteryStatus"))
  }

  @Test
  fun lockSettings() {
    val lockId = paired()
    host.ok("updateMasterLockCode", """["$lockId", "482915"]""")
    host.ok("updateLockVolume", """["$lockId", 1, 2]""")
    // Only the trailing pair of each of these calls is checked below, and it shows up as the
    // enabled flag and the delay or count.
    host.ok("updateSensorRelock", """["$lockId", false, 0, true, 30]""")
    host.ok("updateIncorrectPinsAttempt", """["$lockId", false, 0, true, 5]""")
    host.ok("setRelockAlarm", """["$lockId", true, 60]""")
    host.ok("updateAutoUnlock", """["$lockId", true]""")
    assertEquals("482915", String(state.masterPin!!))
    assertEquals(2, state.volume)
    assertTrue(state.autoRelock && state.autoRelockSeconds == 30)
    assertTrue(state.incorrectPinLockout && state.maxIncorrectPins == 5)
    assertTrue(state.relockAlarm && state.relockAlarmSeconds == 60)
    val record = lockRecord(lockId)
    assertEquals("482915", record.getString("masterLockCode"))
    assertEquals(2, record.getInt("volume"))
    // The record is compared as JSON text, so the key order enable then delay is part of what is
    // asserted.
    assertEquals("""{"enable":true,"delay":30}""", record.getJSONObject("autoRelock").toString())
    assertEquals("""{"enable":true,"count":5}""", record.getJSONObject("maxIncorrectPins").toString())
    assertEquals(60, record.getJSONObject("relockAlarm").getInt("delay"))
    assertTrue(record.getBoolean("quickUnlockEnabled"))
    host.ok("updateAutoUnlock", """["$lockId", false]""")
    assertFalse(lockRecord(lockId).getBoolean("quickUnlockEnabled"))
  }

  @Test
  fun pins() {
    val lockId = paired()
    host.ok("createPinByBluetooth", """["permanent", "$lockId", "135790", 1797600000, 1829136000, "Cleaner"]""")
    // Times are in seconds, and state.pins is keyed by the PIN code.
    assertEquals(1_797_600_000L, state.pins["135790"]!!.start)
    val access = accesses(lockId).getJSONObject(0)
    assertEquals("PIN", access.getString("accessType"))
    // editPin swaps the old code for the new one under the same access id, so only the new code
    // stays on the lock.
    host.ok("editPin", """["permanent", "$lockId", "${access.getString("_id")}", "135790", "246802", 1797600000, 1829136000, "Cleaner"]""")
    assertEquals(listOf("246802"), state.pins.keys.toList())
    host.ok("deletePin", """["$lockId", "${access.getString("_id")}", "246802"]""")
    assertTrue(state.pins.isEmpty())
    assertEquals(0, accesses(lockId).length())
    host.ok("createPinByBluetooth", """["permanent", "$lockId", "975310", 1797600000, 1829136000, "Gardener"]""")
    assertEquals(1, accesses(lockId).length())
    // resetPins clears every PIN on the lock and every PIN access on the back end.
    host.ok("resetPins", """["$lockId"]""")
    assertTrue(state.pins.isEmpty())
    assertEquals(0, accesses(lockId).length())
  }

  @Test
  fun keyCardsFingerprintsBlacklist() {
    val lockId = paired()
    // startAddKeyCards keeps its callback open, so it is started with run and ended with
    // stopAddKeyCards once the card is read.
    host.run("startAddKeyCards", """["$lockId", 30]""")
    val uid = byteArrayOf(0x04, 0xA1.toByte(), 0xB2.toByte(), 0xC3.toByte())
    // The card is presented as a lock event while the add job is listening.
    host.event { lock.presentCard(uid) }
    host.ok("stopAddKeyCards")
    assertArrayEquals(uid, state.cards.single())
    val card = accesses(lockId).getJSONObject(0)
    // The back end indexes the card by its uid in lowercase hex: bytes 04 A1 B2 C3 give
    // "04a1b2c3".
    assertEquals("CARD" to "04a1b2c3", card.getString("accessType") to card.getString("indexId"))
    host.ok("deleteKeyCard", """["$lockId", "${card.getString("_id")}"]""")
    assertTrue(state.cards.isEmpty())
    // The returned uid, 1, is the fingerprint slot the lock holds.
    assertEquals(1, json("addFingerprint", """["$lockId", 0, 2, 1]""").getInt("uid"))
    assertEquals(setOf(1), state.fingerprints)
    host.ok("deleteFingerprint", """["$lockId", 1]""")
    assertTrue(state.fingerprints.isEmpty())
    // The key number comes first and the lock id second, the reverse of the other actions.
    host.ok("blacklistKey", """[7, "$lockId"]""")
    assertEquals(setOf(7), state.blacklist.keys)
  }

  @Test
  fun aLockThatHoldsAnotherKeyOpensNothing() {
    val lockId = paired()
    // Once the lock holds 16 bytes of 7 as its admin key, the key from pairing no longer matches
    // it.
    lock.adminKey = ByteArray(16) { 7 }
    assertEquals(Status.ERROR, host.run("unlock", """["$lockId"]""").status)
    assertFalse(state.open)
  }

  @Test
  fun aPinThatIsNoLongerOnTheLockIsStillDeletedOnTheBackEnd() {
    val lockId = paired()
    host.ok("createPinByBluetooth", """["permanent", "$lockId", "135790", 1797600000, 1829136000, "Cleaner"]""")
    // Only the lock's copy is removed; deletePin must still clear the back-end access.
    state.pins.clear()
    host.ok("deletePin", """["$lockId", "${accesses(lockId).getJSONObject(0).getString("_id")}", "135790"]""")
    assertEquals(0, accesses(lockId).length())
  }

  @Test
  fun pairingWithoutAListingTouchesNoLock() {
    listing()
    // With an empty listings array the pairing fails before reaching the lock, so the lock stays
    // unpaired.
    assertEquals("igloolib 1", host.error("pair", """["$name", [], 5]"""))
    assertFalse(lock.paired)
  }

  @Test
  fun aPairingTheBackEndRefusesLeavesTheLockFreeToPairAgain() {
    val listingId = listing()
    assertEquals("http 404", host.error("pair", """["$name", [{"_id": "000000000000000000000000", "timezone": "Europe/London"}], 5]"""))
    assertFalse(lock.paired)
    assertEquals(Status.OK, pair("""[{"_id": "$listingId", "timezone": "Europe/London"}]""").status)
    assertTrue(lock.paired)
  }

  @Test
  fun anUnknownLockIdIsAStoreError() {
    listing()
    // This lock id was never paired, so the error comes from the plug-in's own lookup.
    assertEquals("igloolib 800", host.error("unlock", """["5f0c1d2e3a4b5c6d7e8f9012"]"""))
  }
}
