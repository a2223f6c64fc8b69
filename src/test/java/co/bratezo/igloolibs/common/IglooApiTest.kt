package co.bratezo.igloolibs.common

import android.bluetooth.BluetoothManager
import co.bratezo.BratezoPlugin
import co.bratezo.PluginHost
import co.bratezo.igloolibs.model.PairingDataListing
import io.reactivex.Completable
import io.reactivex.Single
import lockstub.StandInLock
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.random.Random

/**
 * IglooApi's public methods that no plug-in action calls, on the IglooApi the plug-in holds, started as Cordova
 * starts it, with the stand-in lock (and a stand-in bridge for the accessory methods) in range.
 */
@RunWith(RobolectricTestRunner::class)
class IglooApiTest {
  // The lock SDK keeps a lock object per name for the life of the process: each test has a lock of its own.
  private val name = "IGB4%06X".format(Random.nextInt(0x1000000))
  private val host = PluginHost(name)
  private val state = host.lock.state
  /**
   * The field is private, so it is read by reflection. Using the plug-in's own instance instead of
   * a new IglooApi keeps the session that the login action made.
   */
  private val api = BratezoPlugin::class.java.getDeclaredField("iglooApi").apply { isAccessible = true }.get(host.plugin) as IglooApi

  @After
  fun close() = host.close()

  /**
   * Runs a plug-in action that must succeed and parses its JSON answer.
   */
  private fun ok(action: String, args: String): JSONObject = JSONObject(host.ok(action, args))

  /**
   * Subscribes a test observer and waits for it to end. It then fails on any error and answers the
   * one value emitted.
   */
  private fun <T : Any> Single<T>.await(): T = test().also { o -> host.waitFor { o.isTerminated } }.apply { assertNoErrors() }.values().single()

  /**
   * The same wait as above, for streams that must complete without a value.
   */
  private fun Completable.await() = test().also { o -> host.waitFor { o.isTerminated } }.assertComplete()

  /** Signs in with a listing, through the plug-in; answers the listing's id. */
  private fun listing(): String {
    // Registration and login come before createListing, which needs a signed-in user.
    host.run("register", """["Ada", "Lovelace", "ada@example.org", "s3cret-Pass", "+4412345678"]""")
    host.run("login", """["ada@example.org", "s3cret-Pass", 1, "en"]""")
    host.run("createListing", """[{"name": "Harbour Flat", "timezone": "Europe/London"}]""")
    // Answers the id of the first listing, which is the only one that exists at this point.
    return ok("getListings", "[{}]").getJSONArray("data").getJSONObject(0).getString("_id")
  }

  /** The stand-in lock paired through the plug-in; answers its id. */
  private fun paired(): String =
    ok("pair", """["$name", [{"_id": "${listing()}", "timezone": "Europe/London"}], 5]""").getString("_id")

  /**
   * Reads up to 100 back-end activity entries for the lock, which is enough for every log a test
   * submits.
   */
  private fun activities(id: String) = ok("getActivitiesByLockId", """["$id", {"perPage": 100}]""").getJSONArray("data")

  @Test
  fun lockAndIsLockOpen() {
    val lockId = paired()
    // The lock is opened through the plug-in action and closed through IglooApi, so both paths are
    // checked against the same lock state.
    host.run("unlock", """["$lockId"]""")
    assertTrue(api.isLockOpen(lockId).await().value)
    api.lock(lockId).await()
    assertFalse(state.open)
    assertFalse(api.isLockOpen(lockId).await().value)
  }

  @Test
  fun getLogsAndBatteryLevelReachTheBackEnd() {
    val lockId = paired()
    // A raw log record placed in the lock's memory for getLogs to read.
    state.logs.add(byteArrayOf(1, 0x6B, 0x26, 0x22, 0x10))
    // Subscribed before getLogs so that the emission made during submission is captured.
    val submitted = api.observeSubmittedLogs().test()
    api.getLogs(lockId).await()
    // getLogs empties the lock's log memory as well as uploading the logs.
    assertTrue(state.logs.isEmpty())
    // The lock's log must show up among the back end's activities for the lock.
    assertTrue(activities(lockId).toString().contains("\"log\":\"AWsmIhA=\""))
    assertTrue(submitted.values().flatten().any { it.log!!.contains("\"log\":\"AWsmIhA=\"") })
    // The upload was accepted, so nothing stays queued locally.
    assertFalse(api.hasPendingLogsToSubmit())
    state.batteryLevel = 37
    assertEquals(37, api.getBatteryLevel(lockId).await().value)
    // Reading the battery also updates the back-end lock record.
    assertEquals(37, ok("getLockById", """["$lockId", ""]""").getInt("batteryStatus"))
  }

  @Test
  fun logsTheBackEndCannotTakeStayPending() {
    val lockId = paired()
    state.logs.add(byteArrayOf(1, 0x6B, 0x26, 0x22, 0x10))
    // With the server down the upload cannot succeed, while the lock itself is still reachable.
    host.server.stop()
    // The stream ends without completing, that is, with an error.
    api.getLogs(lockId).test().also { o -> host.waitFor { o.isTerminated } }.assertNotComplete()
    assertTrue(state.logs.isEmpty())
    // The lock's memory was emptied anyway, so the log now exists only in the local queue, which
    // hasPendingLogsToSubmit reports.
    assertTrue(api.hasPendingLogsToSubmit())
  }

  /** A stand-in bridge in range beside the lock, on the same radio. */
  private fun bridge(): StandInLock {
    val adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java)!!.adapter
    return StandInLock("IGR5%06X".format(Random.nextInt(0x1000000)), "E1:2D:7A:00:10:0B", null, lockType = 0x0B).also { it.install(adapter) }
  }

  /**
   * Reads the accessory record through the plug-in's signed-request action and answers its
   * batteryStatus.
   */
  private fun batteryOnTheBackEnd(accId: String) =
    ok("sendSecureHttpRequest", """["GET", "accessories/$accId"]""").getJSONObject("body").getInt("batteryStatus")

  @Test
  fun pairAccessoryWithListingSyncsTheAccessory() {
    val listingId = listing()
    // The bridge's clock starts far from the current time, so the later check shows that pairing
    // set it.
    val bridge = bridge().apply { state.batteryLevel = 58; state.setTime(1_797_650_000L) }
    val accessory = api.pairAccessoryWithListing(bridge.name, listOf(PairingDataListing(listingId, "Europe/London")), null).await()
    assertTrue(bridge.paired)
    // If this fails, the message shows the whole answer.
    assertFalse(accessory.toString(), accessory.asJsonObject.has("syncSucceeded"))
    assertEquals(listingId, accessory.asJsonObject.getAsJsonArray("listingsRef")[0].asString)
    // Pairing set the bridge's clock to within five seconds of the phone's time.
    assertTrue(Math.abs(bridge.state.time() - System.currentTimeMillis() / 1000) < 5)
    assertEquals(58, batteryOnTheBackEnd(accessory.asJsonObject.get("_id").asString))
  }

  @Test
  fun anAccessoryIsSyncedAndReadItsBatteryAndLogs() {
    listing()
    val bridge = bridge()
    val accId = ok("pairAccessory", """["${bridge.name}"]""").getString("_id")
    val submitted = api.observeSubmittedLogs().test()
    bridge.state.batteryLevel = 57
    bridge.state.setTime(1_797_650_000L)
    bridge.state.logs.add(byteArrayOf(1, 0x6B, 0x26, 0x22, 0x10))
    // syncAccessoryData answers the battery level. As the next two assertions show, it also sets
    // the bridge's clock and empties its logs.
    assertEquals(57, api.syncAccessoryData(accId).await().value)
    assertTrue(Math.abs(bridge.state.time() - System.currentTimeMillis() / 1000) < 5)
    assertTrue(bridge.state.logs.isEmpty())
    bridge.state.batteryLevel = 56
    assertEquals(56, api.getAccessoryBatteryLevel(accId).await().value)
    // Reading the accessory's battery also updates its back-end record.
    assertEquals(56, batteryOnTheBackEnd(accId))
    bridge.state.logs.add(byteArrayOf(2, 0x6B, 0x26, 0x22, 0x10))
    api.getAccessoryLogs(accId).await()
    assertTrue(bridge.state.logs.isEmpty())
    // Keeps only accessory-type submissions and takes the log text out of each payload.
    val sent = submitted.values().flatten().filter { it.logType == "ACC" }.map { it.jsonPayload.getAsJsonObject("payload").get("log").asString }
    // Entries with an empty log are dropped first. That leaves exactly the two records read from
    // the bridge, in the order they were read.
    assertEquals(listOf("AWsmIhA=", "AmsmIhA="), sent.filter { it.isNotEmpty() })
    assertFalse(api.hasPendingLogsToSubmit())
  }
}
