/*
 * Runs the plug-in's back-end actions end to end against the back end each host starts, then
 * checks the errors for arguments the plug-in rejects. Every test gets a new host, so each one
 * signs up and logs in itself. json parses an OK result's message, and host.error reduces a failed
 * result to its source and status, such as http 409 or plugin 3. Some tests use
 * sendSecureHttpRequest to make records that no dedicated action makes, then read them back
 * through the regular actions.
 */
package co.bratezo

import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The HTTP jobs through BratezoPlugin.execute, started as Cordova starts it, against the back-end stand-in; then the
 * plug-in's answers to arguments it can't use.
 */
@RunWith(RobolectricTestRunner::class)
class PluginJobsHttpTest {
  /**
   * JUnit makes a new instance for each test, so each test gets its own host and no session or
   * records carry over.
   */
  private val host = PluginHost()

  @After
  fun close() = host.close()

  /**
   * Fails the test unless the action's first result is OK, then parses that result's message as a
   * JSON object.
   */
  private fun json(action: String, args: String = "[]") = JSONObject(host.ok(action, args))

  /**
   * Registers and then logs in. Registering an address a second time answers http 409, so each
   * address can go through here only once per host.
   */
  private fun signIn(email: String = "ada@example.org", password: String = "s3cret-Pass") {
    host.ok("register", """["Ada", "Lovelace", "$email", "$password", "+4412345678"]""")
    host.ok("login", """["$email", "$password", 1, "en"]""")
  }

  /** A V5 lock record made through the server's pairing path (locks/v5), as a raw request; answers its id. */
  private fun pairedLock(listingIds: String = "[]"): String = json("sendSecureHttpRequest", """["POST", "locks/v5",
    {"pairingData": {"lockName": "IGB4A1B2C3", "adminKey": "00112233445566778899aabbccddeeff",
    "password": "0011223344556677", "pinKey": "8899aabb", "masterLockCode": "1234"}, "listingRefs": $listingIds}]""")
    .getJSONObject("body").getString("_id")

  @Test
  fun plumbing() {
    // echo answers its argument with the platform appended, as a JSON string.
    assertEquals("\"ping android java\"", host.ok("echo", """["ping"]"""))
    // Stop actions answer OK even when no stream is running.
    listOf("stopScanDevices", "stopAddKeyCards", "stopSetWifiConfig").forEach { assertEquals("\"OK\"", host.ok(it)) }
    // An unknown lock id gives an empty firmware name, not an error.
    assertEquals("", json("getFirmwareName", """["5f0c1d2e3a4b5c6d7e8f9012"]""").getString("value"))
    // It goes on to delete fingerprint 3 of the lock, whose key isn't stored: the store's error.
    assertEquals("igloolib 800", host.error("stopAddFingerprint", """["5f0c1d2e3a4b5c6d7e8f9012", 3]"""))
  }

  @Test
  fun accountAndSession() {
    signIn()
    assertEquals("http 409", host.error("register", """["Ada", "Lovelace", "ada@example.org", "pw", "+44"]"""))
    host.ok("updateUserDetails", """["Ada", "King", "+4487654321"]""")
    listOf("EkeyClaim", "EkeyUnlock", "AirbnbEmailWelcome").forEach { host.ok("updateUserNotifications$it", "[false]") }
    host.ok("updateUserNotificationsAirbnbEmailPin", "[true]")
    host.ok("update2FA", "[true]")
    host.ok("updateVibration", "[true]")
    host.ok("updateLanguage", """["fr"]""")
    // The cached login response has to match a new me call field for field, which shows the cache
    // holds every update made above.
    val cached = json("getLoginResponse", "[true, 1]")
    // The access token update2FA re-issued is the one the next request carries.
    val me = json("me", "[1]")
    assertEquals(cached.toString(), me.toString())
    assertEquals("King", me.getString("lastName"))
    // Three notification flags were set false and one true. The expected JSON shows where each
    // update action lands in the nested notification object.
    assertEquals("""{"ekey":{"claim":false,"unlock":false},"airbnbEmail":{"welcome":false,"pin":true}}""",
      me.getJSONObject("notification").toString())
    assertTrue(me.getBoolean("has2FA") && me.getBoolean("vibration"))
    assertEquals("fr", json("getLoginResponse", "[false, 1]").getString("language"))

    // A wrong current password is refused with 403. The next call does change it, so logging in
    // later with the old password gets 401.
    assertEquals("http 403", host.error("updatePassword", """["wrong", "n3w-Pass"]"""))
    host.ok("updatePassword", """["s3cret-Pass", "n3w-Pass"]""")
    host.ok("resetPassword", """["ada@example.org", "fr"]""")
    host.ok("logout")
    // Signed out, the device holds no session to send.
    assertEquals("igloolib 800", host.error("me", "[1]"))
    assertEquals("http 401", host.error("login", """["ada@example.org", "s3cret-Pass", 1, "en"]"""))
    host.ok("login", """["ada@example.org", "n3w-Pass", 1, "en"]""")
    // The username for an external login is the provider name and the token joined by a colon.
    assertEquals("google:token-42", json("loginWithExternalAuth", """["google", "token-42", "en"]""").getString("username"))
  }

  @Test
  fun lockRecords() {
    signIn()
    // The name is free before pairing. After the raw locks/v5 request it is taken and answers 409.
    host.ok("checkLockAvailability", """["IGB4A1B2C3"]""")
    val lockId = pairedLock()
    assertEquals("http 409", host.error("checkLockAvailability", """["IGB4A1B2C3"]"""))
    host.ok("createListing", """[{"name": "Beach house", "timezone": "Australia/Sydney"}]""")
    val listingId = json("getListings", "[{}]").getJSONArray("data").getJSONObject(0).getString("_id")
    // Renames the lock and attaches it to the listing, which the next two reads check.
    host.ok("updateLock", """["$lockId", {"name": "Front door", "listingsRef": ["$listingId"]}]""")
    assertEquals("Front door", json("getLockById", """["$lockId", "name"]""").getString("name"))
    assertEquals(lockId, json("getLocksByListing", """["$listingId", {}]""").getJSONArray("data").getJSONObject(0).getString("_id"))
    host.ok("addFavouriteLock", """["$lockId"]""")
    assertTrue(json("getLocks", "[{}]").getJSONArray("data").getJSONObject(0).getBoolean("favourite"))
    host.ok("removeFavouriteLock", """["$lockId"]""")
    // Removing a favourite that is no longer set answers 404.
    assertEquals("http 404", host.error("removeFavouriteLock", """["$lockId"]"""))
    // Posts two log entries in one request. They read back in the order posted, with LOCK second.
    host.ok("sendSecureHttpRequest", """["POST", "logs/v5", [{"lockRef": "$lockId", "type": "UNLOCK"}, {"lockRef": "$lockId", "type": "LOCK"}]]""")
    val activities = json("getActivitiesByLockId", """["$lockId", {"page": 1, "perPage": 10}]""")
    assertEquals(2, activities.getInt("total"))
    assertEquals("LOCK", activities.getJSONArray("data").getJSONObject(1).getString("type"))
  }

  @Test
  fun listingsReservationsProviders() {
    signIn()
    host.ok("createListing", """[{"name": "Beach house", "timezone": "Australia/Sydney"}]""")
    // An unknown timezone name is rejected with 422.
    assertEquals("http 422", host.error("createListing", """[{"name": "Nowhere", "timezone": "Mars/Olympus_Mons"}]"""))
    val id = json("getListings", "[{}]").getJSONArray("data").getJSONObject(0).getString("_id")
    host.ok("updateListing", """["$id", {"name": "Dune house", "sendPinEmailNumHourBefore": 12}]""")
    assertEquals(12, json("getListingById", """["$id"]""").getInt("sendPinEmailNumHourBefore"))
    host.ok("listingSendTestEmail", """["$id", "welcome"]""")

    val provider = json("sendSecureHttpRequest", """["POST", "me/provider-accounts", {"channel": "airbnb",
      "listings": [{"name": "Sea view"}]}]""").getJSONObject("body").getString("_id")
    assertEquals(1, json("getProviderAccess").getInt("total"))
    // Binding the listing to the provider's listing makes that listing unavailable for binding
    // until disconnectProviderListing runs.
    host.ok("updateListing", """["$id", {"data": {"providerId": "$provider", "name": "Sea view"}}]""")
    val bindable = { json("getListingsByProviderId", """["$provider"]""").getJSONArray("listings").getJSONObject(0).getBoolean("availableForBinding") }
    assertFalse(bindable())
    host.ok("disconnectProviderListing", """["$id", "$provider"]""")
    assertTrue(bindable())
    host.ok("disconnectProviderAccount", """["$provider"]""")
    assertEquals(0, json("getProviderAccess").getInt("total"))

    // Pairs a lock onto the listing before the reservation is made. Its id isn't kept.
    pairedLock("""["$id"]""")
    val booking = json("sendSecureHttpRequest", """["POST", "listings/$id/reservations", {"guestName": "Grace"}]""")
      .getJSONObject("body").getString("_id")
    assertEquals(booking, json("getReservations", """["$id", {}]""").getJSONArray("data").getJSONObject(0).getString("_id"))
    val stay = """{"checkInTime": "2027-01-11T15:00:00Z", "checkOutTime": "2027-01-13T10:00:00Z", "pinToBeSendAt": "2027-01-10T15:00:00Z"}"""
    host.ok("updateReservation", """["$booking", $stay]""")
    host.ok("updateReservationSendPin", """["$booking"]""")
    val reservation = json("getReservationById", """["$booking", "lockCodeRefs,sendPinEmail"]""")
    assertTrue(reservation.getBoolean("sendPinEmail"))
    assertEquals(6, reservation.getJSONArray("lockCodeRefs").getJSONObject(0).getString("code").length)
    host.ok("deleteListing", """["$id"]""")
    // Deleting the listing takes its reservation with it, so the reservation now answers 404.
    assertEquals("http 404", host.error("getReservationById", """["$booking", ""]"""))
  }

  @Test
  fun accessAndEkeys() {
    // Registers the second account first, so it can claim the eKey later. The last signIn leaves
    // the first account logged in.
    signIn("charles@example.org", "engine-Pass")
    signIn()
    val lockId = pairedLock()
    val ekey = json("createAccess", """["$lockId", {"description": "Charles", "accessType": "EKEY", "type": "PERMANENT"}]""")
    val pin = json("createAccess", """["$lockId", {"description": "Gardener", "accessType": "PIN", "type": "PERMANENT"}]""")
      .getString("_id")
    host.ok("updateAccess", """["$pin", {"description": "Gardener (weekends)"}]""")
    host.ok("login", """["charles@example.org", "engine-Pass", 1, "en"]""")
    // claimEkey takes the claimId from the create result, not the access's _id.
    host.ok("claimEkey", """["${ekey.getString("claimId")}"]""")
    assertEquals(ekey.getString("_id"), json("getEkeys", "[{}]").getJSONArray("data").getJSONObject(0).getString("_id"))
    host.ok("requestInstantEkey", """["IGB4A1B2C3"]""")
    // A second request for the same lock, made before the owner answers the first, gets 409.
    assertEquals("http 409", host.error("requestInstantEkey", """["IGB4A1B2C3"]"""))
    host.ok("login", """["ada@example.org", "s3cret-Pass", 1, "en"]""")
    // Reads the owner's pending requests through a raw GET and takes the first id. It is a lambda
    // so that each call reads the list again after a new request.
    val pending = { json("sendSecureHttpRequest", """["GET", "instant-ekeys"]""").getJSONArray("body").getJSONObject(0).getString("_id") }
    host.ok("acceptRequestInstantEkey", """["${pending()}"]""")
    // The claimed eKey and the one from the accepted instant request make two.
    assertEquals(2, json("getEkeysByLockId", """["$lockId", {"page": 1, "perPage": 10}]""").getInt("total"))
    host.ok("login", """["charles@example.org", "engine-Pass", 1, "en"]""")
    host.ok("requestInstantEkey", """["$lockId"]""")
    host.ok("login", """["ada@example.org", "s3cret-Pass", 1, "en"]""")
    host.ok("rejectRequestInstantEkey", """["${pending()}"]""")
    host.ok("revokeAccess", """["${ekey.getString("_id")}"]""")
    // An access that was already revoked can't be revoked again.
    assertEquals("http 409", host.error("revokeAccess", """["${ekey.getString("_id")}"]"""))
    host.ok("removeAccess", """["$pin"]""")
    val accesses = json("getLockAccessById", """["$lockId", {"page": 1, "perPage": 10}]""").getJSONArray("data")
    // The removed PIN is gone, while the revoked eKey is still listed next to the instant one.
    assertEquals(listOf("EKEY", "EKEY"), (0 until accesses.length()).map { accesses.getJSONObject(it).getString("accessType") })
  }

  @Test
  fun location() {
    signIn()
    // A latitude and longitude pair answers a location record that includes its city.
    assertEquals("Paris", json("getCurrentLocation", "[48.8584, 2.2945]").getString("city"))
    val found = json("getSearchLocation", """["united"]""")
    // The search term matches three locations, with London first.
    assertEquals(3, found.getInt("total"))
    assertEquals("London", found.getJSONArray("data").getJSONObject(0).getString("city"))
  }

  @Test
  fun rawHttp() {
    host.ok("register", """["Ada", "Lovelace", "ada@example.org", "s3cret-Pass", "+4412345678"]""")
    val reset = json("sendInsecureHttpRequest", """["POST", "reset-password", {"email": "ada@example.org", "lang": "en"}]""")
    assertEquals(204, reset.getInt("responseCode"))
    // Registered but not yet logged in, a request to me answers 401.
    assertEquals("http 401", host.error("sendInsecureHttpRequest", """["GET", "me"]"""))
    host.ok("login", """["ada@example.org", "s3cret-Pass", 1, "en"]""")
    // The query string of the uri reaches the server as query parameters.
    val page = json("sendSecureHttpRequest", """["GET", "locations?search=new&perPage=1"]""")
    assertEquals("1", page.getJSONObject("headers").getString("x-total"))
    // The body here is a JSON array, not an object, so it is read with get and a cast.
    assertEquals("New York", (page.get("body") as JSONArray).getJSONObject(0).getString("city"))
  }

  @Test
  fun aQueryParameterWithoutValueIsAPluginError() {
    // The plug-in refuses the argument itself, with source plugin and status 3. The malformed body
    // and the missing argument below get the same answer.
    assertEquals("plugin 3", host.error("sendSecureHttpRequest", """["GET", "locations?search"]"""))
  }

  @Test
  fun aBodyThatIsNotJsonIsAPluginError() {
    assertEquals("plugin 3", host.error("sendInsecureHttpRequest", """["POST", "reset-password", "{not json"]"""))
  }

  @Test
  fun aMissingArgumentIsAPluginError() {
    assertEquals("plugin 3", host.error("getReservationById", """["5f0c1d2e3a4b5c6d7e8f9012"]"""))
  }
}
