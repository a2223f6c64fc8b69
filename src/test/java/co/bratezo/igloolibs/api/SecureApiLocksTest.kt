/*
 * Tests the lock endpoints after pairV5 has created a V5 key on the back end. A lock's name,
 * master code, battery level and favourite flag are written, then read back from the paged list
 * and by id. Unknown ids and locks of another session answer 404. Uploaded V5 logs show up as the
 * lock's activities.
 */
package co.bratezo.igloolibs.api

import co.bratezo.igloolibs.api.Backend.assertHttpStatus
import co.bratezo.igloolibs.api.Backend.pairV5
import co.bratezo.igloolibs.api.Backend.signedIn
import co.bratezo.igloolibs.db.LogEntry
import co.bratezo.igloolibs.model.LockUpdate
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.ResponseData
import co.bratezo.igloolibs.model.UpdateBatteryLevel
import co.bratezo.igloolibs.model.UpdateMasterLockCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecureApiLocksTest {

    @Test
    fun pairedLockIsListedAndReadBackWithItsKey() {
        val session = signedIn()
        val key = pairV5(session, "IGP-FRONT")
        assertTrue(key is MergedKey.V5)
        assertEquals("IGP-FRONT", key.lockName)
        // Once the lock is paired its name is taken, so the availability check answers 409.
        assertHttpStatus(409, session.api.checkLockAvailability("IGP-FRONT"))

        session.api.updateLock(key._id, LockUpdate("Front door", null)).blockingAwait()
        session.api.updateMasterLockCode(key._id, UpdateMasterLockCode("9876")).blockingAwait()
        session.api.updateBatteryLevel(key._id, UpdateBatteryLevel(77)).blockingAwait()
        session.api.addFavouriteLock(key._id).blockingAwait()
        // A second paired lock splits the list: with a page size of 1 and two locks, both total
        // and totalPage are 2.
        pairV5(session)

        // The test relies on sorting by name putting the renamed lock alone on page 1.
        val page = ResponseData(session.api.getLocks(1, 1, null, "name").blockingGet())
        assertEquals(2, page.total)
        assertEquals(2, page.totalPage)
        val lock = page.data.single()
        assertEquals("Front door", lock.name)
        assertEquals("9876", lock.masterLockCode)
        assertEquals(77, lock.batteryStatus)
        assertEquals(true, lock.favourite)

        // getLockById answers a pair. The first part is the raw JSON, which carries no config
        // field; the second is the stored key.
        val (json, storedKey) = session.api.getLockById(key._id, null).blockingGet()
        assertEquals("Front door", json.asJsonObject["name"].asString)
        assertFalse(json.asJsonObject.has("config"))
        assertEquals(key._id, storedKey._id)
    }

    @Test
    fun unknownIdAndAnotherUsersLockAnswer404() {
        val owner = signedIn()
        val key = pairV5(owner)
        assertHttpStatus(404, owner.api.getLockById("no-such-lock", null))
        // A second signedIn() session cannot update a lock paired by the first. It gets 404, the
        // same answer as for an id that does not exist.
        assertHttpStatus(404, signedIn().api.updateLock(key._id, LockUpdate("mine now", null)))
        owner.api.deleteLock(key._id).blockingAwait()
        assertHttpStatus(404, owner.api.getLockById(key._id, null))
    }

    @Test
    fun uploadedLogsBecomeTheLocksActivities() {
        val session = signedIn()
        val key = pairV5(session)
        val userId = session.user._id
        // Two entries are uploaded: an UNLOCK with a data map and two numbers, and a SYNC_LOGS
        // with neither. Both count as activities, so the total is 2.
        session.api.insertV5Logs(listOf(
            LogEntry(userId, key._id, mapOf("method" to "admin"), "UNLOCK", LogEntry.LogType.V5_CUSTOM, 7, 11),
            LogEntry(userId, key._id, null, "SYNC_LOGS", LogEntry.LogType.V5_CUSTOM, null, null)
        )).blockingAwait()
        // V4 logs naming an unknown lock id are refused with 404.
        assertHttpStatus(404, session.api.insertV4Logs(listOf(LogEntry(userId, "no-such-lock", null, "UNLOCK", LogEntry.LogType.V4_CUSTOM, null, null))))

        val activities = ResponseData(session.api.getActivitiesByLockId(key._id, 1, 10, null).blockingGet())
        assertEquals(2, activities.total)
        // The activities come back as a raw JSON array, and the first item is the UNLOCK entry.
        assertEquals("UNLOCK", activities.data.asJsonArray[0].asJsonObject["type"].asString)
    }
}
