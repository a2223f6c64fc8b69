/*
 * Exercises the listing endpoints of the session's api end to end. Listings are created, filtered
 * by name, renamed, tied to a paired lock and deleted. A listing's reservation gets new dates and
 * a PIN, and a provider account's listing is bound through a listing's data and then disconnected.
 * Each test starts from its own signedIn() session and blocks on every Completable or Single, so
 * the calls run in the order written. Expected failures are checked with assertHttpStatus and the
 * status code.
 */
package co.bratezo.igloolibs.api

import co.bratezo.igloolibs.api.Backend.assertHttpStatus
import co.bratezo.igloolibs.api.Backend.pairV5
import co.bratezo.igloolibs.api.Backend.signedIn
import co.bratezo.igloolibs.model.ListingUpdate
import co.bratezo.igloolibs.model.ReservationUpdate
import co.bratezo.igloolibs.model.ResponseData
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SecureApiListingsTest {

    /**
     * Every argument except the name and the optional data map is a constant, so the listings made
     * in a test differ only in those two.
     */
    private fun listing(name: String, data: Any? = null) =
        ListingUpdate(name, "Singapore", null, "Singapore", "SG", "Asia/Singapore", null, data, 2, "15:00", "11:00")

    @Test
    fun listingsAreCreatedFilteredUpdatedAndDeleted() {
        val session = signedIn()
        session.api.createListing(listing("Loft")).blockingAwait()
        session.api.createListing(listing("Studio")).blockingAwait()
        // An update with every field null is refused with 422 and adds nothing: after the studio
        // is deleted, the total is still one.
        assertHttpStatus(422, session.api.createListing(ListingUpdate(null, null, null, null, null, null, null, null, null, null, null)))

        // The name filter matches one listing; single() fails the test if it matched none or both.
        val studio = ResponseData(session.api.getListings(1, 10, null, mapOf("name" to "Studio"), null).blockingGet()).data.single()
        session.api.updateListing(studio._id, listing("Studio 2")).blockingAwait()
        assertEquals("Studio 2", session.api.getListingById(studio._id).blockingGet().name)
        // Pairing a lock with this listing id is what makes getLocksByListing return that lock
        // below.
        val lock = pairV5(session, listingIds = listOf(studio._id))
        assertEquals(lock._id, ResponseData(session.api.getLocksByListing(studio._id, 1, 10, null, null).blockingGet()).data.single()._id)

        session.api.deleteListing(studio._id).blockingAwait()
        assertHttpStatus(404, session.api.getListingById(studio._id))
        // Null paging and filter arguments list every listing. Of the two created, only the loft
        // is left, so the total is 1.
        assertEquals(1, ResponseData(session.api.getListings(null, null, null, null, "-name").blockingGet()).total)
    }

    @Test
    fun reservationsOfAListingTakeNewDatesAndGetAPinForEachLock() {
        val session = signedIn()
        session.api.createListing(listing("Villa")).blockingAwait()
        // A page of size 1 is enough because this session made only the one listing.
        val villa = ResponseData(session.api.getListings(1, 1, null, null, null).blockingGet()).data.single()
        pairV5(session, listingIds = listOf(villa._id))
        val booking = JsonParser.parseString("""{"guestName": "Joe", "email": ["joe@example.com"], "numberOfGuests": 2}""")
        // The reservation is posted through the raw request path with a plain JSON body. The lock
        // paired just above is the one that later receives a code.
        session.api.sendHttpRequest("POST", "listings/${villa._id}/reservations", null, booking).blockingGet()

        val reservation = ResponseData(session.api.getReservations(villa._id, 1, 10, null).blockingGet()).data.single()
        val checkIn = Date(1_900_000_000_000L)
        // With all three dates equal, the update is refused with 422. Moving only the second date
        // one day (86,400,000 ms) later is accepted.
        assertHttpStatus(422, session.api.updateReservation(reservation._id, ReservationUpdate(checkIn, checkIn, checkIn)))
        session.api.updateReservation(reservation._id, ReservationUpdate(checkIn, Date(checkIn.time + 86_400_000L), checkIn)).blockingAwait()
        // The PIN is sent after the dates are set. The listing has one lock, so lockCodeRefs ends
        // up with one entry, and its code is six characters long.
        session.api.updateReservationSendPin(reservation._id).blockingAwait()

        val updated = session.api.getReservationById(reservation._id, null).blockingGet()
        assertEquals(checkIn, updated.checkInTime)
        assertEquals(checkIn, updated.pinEmail!!.pinToBeSendAt)
        assertEquals(6, updated.lockCodeRefs!!.single().code.length)
        // An unknown reservation id answers 404 rather than an empty result.
        assertHttpStatus(404, session.api.getReservationById("no-such-reservation", null))
    }

    @Test
    fun providerListingIsBoundToAListingAndDisconnected() {
        val session = signedIn()
        // The account is posted with one listing named "Beach house". The listing created below
        // refers to it through providerId and that name in its data map.
        val account = JsonObject().apply {
            addProperty("channel", "airbnb")
            add("listings", JsonParser.parseString("""[{"name": "Beach house", "data": {"ref": 1}}]"""))
        }
        session.api.sendHttpRequest("POST", "me/provider-accounts", null, account).blockingGet()
        val provider = ResponseData(session.api.getProviderAccess().blockingGet()).data.single()
        assertEquals("airbnb", provider.channel)

        session.api.createListing(listing("Beach", mapOf("providerId" to provider._id, "name" to "Beach house"))).blockingAwait()
        // availableForBinding is false while a listing's data names this provider listing. It
        // turns true once disconnectProviderListing removes the binding.
        assertFalse(session.api.getListingsByProviderId(provider._id).blockingGet().listings.single().availableForBinding)
        val beach = ResponseData(session.api.getListings(null, null, null, null, null).blockingGet()).data.single()
        session.api.disconnectProviderListing(beach._id, provider._id).blockingAwait()
        assertTrue(session.api.getListingsByProviderId(provider._id).blockingGet().listings.single().availableForBinding)

        // Once the account is removed, its listings answer 404, and the raw account list has an
        // empty JSON array as its body.
        session.api.disconnectProviderAccount(provider._id).blockingAwait()
        assertHttpStatus(404, session.api.getListingsByProviderId(provider._id))
        assertEquals(JsonArray(), session.api.sendHttpRequest("GET", "me/provider-accounts", null, null).blockingGet().asJsonObject["body"])
    }
}
