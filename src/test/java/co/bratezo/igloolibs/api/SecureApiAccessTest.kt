/*
 * Tests eKey sharing through SecureApi against the back-end server. An owner pairs a V5 lock and
 * creates access or accepts a request for a guest, then both accounts read the resulting eKey.
 * Each step's refusal is checked by HTTP status, and every test signs in fresh accounts so that
 * nothing carries over between tests.
 */
package co.bratezo.igloolibs.api

import co.bratezo.igloolibs.api.Backend.assertHttpStatus
import co.bratezo.igloolibs.api.Backend.context
import co.bratezo.igloolibs.api.Backend.pairV5
import co.bratezo.igloolibs.api.Backend.signedIn
import co.bratezo.igloolibs.model.AccessUpdate
import co.bratezo.igloolibs.model.ResponseData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecureApiAccessTest {

    @Test
    fun sharedEKeyIsClaimedByTheGuestAndStopsOpeningOnceRevoked() {
        val owner = signedIn()
        val guest = signedIn()
        val lock = pairV5(owner)
        val access = owner.api.createAccess(lock._id, AccessUpdate(description = "Cleaner", accessType = "EKEY", type = "PERMANENT"))
            .blockingGet().asJsonObject
        // An access with no accessType or type is rejected with 422.
        assertHttpStatus(422, owner.api.createAccess(lock._id, AccessUpdate(description = "no type")))

        guest.api.claimEkey(access["claimId"].asString, context, guest.db).blockingAwait()
        // A third account claiming the same claimId gets 409, so a claim can be used only once.
        assertHttpStatus(409, signedIn().api.claimEkey(access["claimId"].asString, context, guest.db))
        val eKey = ResponseData(guest.api.getEkeys(1, 10).blockingGet()).data.single()
        assertEquals("Cleaner", eKey.description)
        assertEquals(guest.user._id, eKey.userRef!!._id)
        assertTrue(guest.api.getEKeyPayload(eKey._id!!, context, guest.db).blockingGet().payload.isNotEmpty())

        owner.api.updateAccess(eKey._id!!, AccessUpdate(description = "Cleaner (Mon)")).blockingAwait()
        assertEquals("Cleaner (Mon)", ResponseData(owner.api.getEkeysByLockId(lock._id, 1, 10).blockingGet()).data.single().description)
        owner.api.revokeAccess(eKey._id!!).blockingAwait()
        // A revoked eKey still exists but its payload is refused with 403; only removeAccess
        // deletes it, and a second remove gets 404.
        assertHttpStatus(403, guest.api.getEKeyPayload(eKey._id!!, context, guest.db))
        owner.api.removeAccess(eKey._id!!).blockingAwait()
        assertEquals(0, ResponseData(owner.api.getLockAccessById(lock._id, 1, 10, null, null).blockingGet()).total)
        assertHttpStatus(404, owner.api.removeAccess(eKey._id!!))
    }

    @Test
    fun instantEKeyRequestIsAcceptedOnceByTheOwner() {
        val owner = signedIn()
        val guest = signedIn()
        val lock = pairV5(owner)
        guest.api.requestInstantEkey(lock.lockName).blockingAwait()
        // Repeating the request, this time by lock id, is refused with 409; an unknown lock gets
        // 404.
        assertHttpStatus(409, guest.api.requestInstantEkey(lock._id))
        assertHttpStatus(404, guest.api.requestInstantEkey("no-such-lock"))

        // Pending requests are read through the raw request path, and the single one is the
        // guest's.
        val pending = owner.api.sendHttpRequest("GET", "instant-ekeys", null, null).blockingGet().asJsonObject["body"].asJsonArray
        val requestId = pending.single().asJsonObject["_id"].asString
        // Only the owner can accept: the guest gets 404.
        assertHttpStatus(404, guest.api.acceptRequestInstantEkey(requestId))
        owner.api.acceptRequestInstantEkey(requestId).blockingAwait()
        // Once a request has been accepted, rejecting it gets 409.
        assertHttpStatus(409, owner.api.rejectRequestInstantEkey(requestId))

        val eKey = ResponseData(guest.api.getEkeys(null, null).blockingGet()).data.single()
        assertEquals(lock._id, eKey.lockRef!!._id)
        assertNotEquals("", guest.api.getEKeyPayload(eKey._id!!, context, guest.db).blockingGet().payload)
    }
}
