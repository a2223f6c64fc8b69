package co.bratezo

import org.apache.cordova.PluginResult.Status
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The firmware update through the plug-in; its DFU service updates the stand-in lock's bootloader. */
@RunWith(RobolectricTestRunner::class)
class DfuJobTest {

  @Test
  fun firmwareUpdateStreamsProgressAndTheLockRunsTheNewFirmware() {
    val (host, lockId) = pairedHost("IGB4A1B2C3")
    assertEquals("""{"value":true}""", host.run("checkDfuNeeded", """["$lockId", false]""").message)
    assertEquals(Status.OK, host.run("retrieveDfuPackage", """["$lockId"]""").status)
    assertEquals("""{"value":"lock-fw-1.4.0"}""", host.run("getFirmwareName", """["$lockId"]""").message)
    host.run("unlock", """["$lockId"]""")
    assertEquals(Status.OK, host.run("checkDfuStateReady", """["$lockId"]""").status)

    val update = host.run("startDfu", """["$lockId"]""")
    host.waitFor { update.done }
    val progress = update.results.dropLast(1).map { it.message.toInt() }
    assertEquals(progress.sorted().distinct(), progress)
    assertEquals(100, progress.last())
    assertEquals(Status.OK.ordinal, update.results.last().status)
    assertEquals("1.4.0", host.lock.firmwareVersion)
    host.close()
  }

  @Test
  fun aDamagedPackageFailsTheUpdateAndTheLockKeepsItsFirmware() {
    val (host, lockId) = pairedHost("IGB4A1B2C4")
    host.server.damagedFirmware += "1.4.0"
    host.run("retrieveDfuPackage", """["$lockId"]""")

    val update = host.run("startDfu", """["$lockId"]""")
    host.waitFor { update.done }
    // 1100 + the DFU service's 0x40C: the lock's extended error 0C, verification failed.
    assertEquals(Status.ERROR.ordinal, update.results.last().status)
    assertEquals("""{"source":"bt","status":2136}""", update.results.last().message)
    assertEquals("1.3.0", host.lock.firmwareVersion)
    host.close()
  }

  /**
   * Signed in, with a V5 lock paired under the plug-in's account. Pairing through the plug-in doesn't work yet: the
   * lock holds the admin key, the back end gets the pairing data as the plug-in would send it, and getLockById stores
   * the key the plug-in connects with. Each test's lock has its own name, as IglooLock keeps the locks it met by name
   * for the life of the process.
   */
  private fun pairedHost(lockName: String): Pair<PluginHost, String> {
    val host = PluginHost(lockName, adminKey = ByteArray(16) { (it * 0x11).toByte() })
    host.run("register", """["Ada", "Lovelace", "ada@example.org", "s3cret-Pass", "+4412345678"]""")
    host.run("login", """["ada@example.org", "s3cret-Pass", 1, "en"]""")
    val lock = host.run("sendSecureHttpRequest", """["POST", "locks/v5", {"pairingData": {"lockName": "${host.lock.name}",
      "vendorId": 1, "lockType": 2, "protocolMajorVersion": 5, "protocolMinorVersion": 0,
      "adminKey": "ABEiM0RVZneImaq7zN3u/w==", "password": "KCkqKywtLi8wMTIzNDU2Nw==", "pinKey": "8899aabb",
      "masterLockCode": "1234", "gmtOffset": 480}, "listingRefs": []}]""")
    val lockId = JSONObject(lock.message).getJSONObject("body").getString("_id")
    host.run("getLockById", """["$lockId", ""]""")
    return host to lockId
  }
}
