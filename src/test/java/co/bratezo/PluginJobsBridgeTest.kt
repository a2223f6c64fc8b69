package co.bratezo

import org.apache.cordova.PluginResult.Status
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The bridge job through BratezoPlugin.execute: a stand-in bridge paired beside the stand-in lock, the lock linked to it and
 * unlinked again, its Wi-Fi set, and the bridge unpaired; each step checked at the bridge and the back end.
 */
@RunWith(RobolectricTestRunner::class)
class PluginJobsBridgeTest {
  private val host = PluginHost(bridgeName = "IGR5D1E2F3")
  private val bridge = host.bridge!!

  @After
  fun close() = host.close()

  private fun json(action: String, args: String = "[]") = JSONObject(host.ok(action, args))

  /** The back end's accesses to [lockId] that a bridge holds. */
  private fun bridgeAccesses(lockId: String) = json("getLockAccessById", """["$lockId", {}]""").getJSONArray("data")
    .let { data -> (0 until data.length()).map { data.getJSONObject(it).getString("description") } }

  @Test
  fun bridgeAndAccessories() {
    host.ok("register", """["Ada", "Lovelace", "ada@example.org", "s3cret-Pass", "+4412345678"]""")
    host.ok("login", """["ada@example.org", "s3cret-Pass", 1, "en"]""")
    host.ok("createListing", """[{"name": "Harbour Flat", "timezone": "Europe/London"}]""")
    val listing = json("getListings", "[{}]").getJSONArray("data").getJSONObject(0).getString("_id")
    val lockId = json("pair", """["IGB4A1B2C3", [{"_id": "$listing", "timezone": "Europe/London"}], 5]""").getString("_id")

    val bridgeId = json("pairAccessory", """["IGR5D1E2F3"]""").getString("_id")
    assertTrue(bridge.paired)
    assertEquals(bridgeId, json("getAccessoryById", """["$bridgeId"]""").getString("_id"))

    host.ok("linkLock", """["$bridgeId", "$lockId", "IGB4A1B2C3"]""")
    assertEquals(setOf("IGB4A1B2C3"), bridge.state.linkedLocks.keys)
    assertNotNull(bridge.state.linkedLocks["IGB4A1B2C3"])
    assertEquals(listOf("Bridge IGR5D1E2F3"), bridgeAccesses(lockId))
    assertEquals(1, json("getLockStatus", """["$bridgeId"]""").getInt("locksCurrentAdded"))

    // The bridge's network statuses stream in (connecting, connected) until the stop action.
    val wifi = host.run("setWifiConfig", """["$bridgeId", "HarbourNet", "w1fi-Pass"]""")
    host.waitFor(5_000) { wifi.results.size >= 2 }
    assertEquals(listOf("1", "2"), wifi.results.map { it.message })
    host.ok("stopSetWifiConfig")
    assertEquals("HarbourNet" to "w1fi-Pass", bridge.state.wifiSsid to bridge.state.wifiPassword)
    assertEquals(2, json("getLockStatus", """["$bridgeId"]""").getInt("wifiNetworkStatus"))

    host.ok("unlinkLock", """["$bridgeId", "$lockId", "IGB4A1B2C3"]""")
    assertTrue(bridge.state.linkedLocks.isEmpty())
    assertEquals(emptyList<String>(), bridgeAccesses(lockId))
    // A lock the bridge doesn't hold: the bridge answers its error.
    assertEquals(Status.ERROR, host.run("unlinkLock", """["$bridgeId", "$lockId", "IGB4A1B2C3"]""").status)

    host.ok("unpairAccessory", """["$bridgeId"]""")
    assertFalse(bridge.paired)
    assertEquals("""{"source":"http","status":404}""", host.run("getAccessoryById", """["$bridgeId"]""").message)
  }
}
