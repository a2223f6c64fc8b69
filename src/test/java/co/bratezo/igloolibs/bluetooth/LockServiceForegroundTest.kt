/*
 * Checks, through PluginHost, that turning auto-unlock on for a paired lock moves the plug-in's
 * lock service into the foreground. Its notification must use the LOCK_SERVICE_ID channel. Turning
 * auto-unlock off must stop the foreground state and remove that notification. pairedLock prepares
 * what the action needs beforehand: a registered, logged-in user, plus a key both on the back end
 * and in the plug-in's store.
 */
package co.bratezo.igloolibs.bluetooth

import android.app.NotificationManager
import co.bratezo.PluginHost
import co.bratezo.igloolibs.api.SecureApi
import co.bratezo.igloolibs.db.DbHelper
import co.bratezo.igloolibs.model.PairingDataWithListing
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Base64

/** The lock service IglooApi.init starts goes into the foreground while auto-unlock holds a lock connected. */
@RunWith(RobolectricTestRunner::class)
class LockServiceForegroundTest {

    @Test
    fun enablingAutoUnlockPutsTheLockServiceInTheForegroundAndDisablingTakesItOut() {
        val host = PluginHost()
        val lockId = pairedLock(host)

        // Actions take their arguments as a JSON array string and answer a status, whose name is
        // compared.
        assertEquals("OK", host.run("updateAutoUnlock", """["$lockId", true]""").status.name)
        val shadow = shadowOf(host.lockService)
        // The same notification id is checked again after disabling, when it must be gone from the
        // manager.
        assertEquals(1133, shadow.lastForegroundNotificationId)
        val manager = host.lockService.getSystemService(NotificationManager::class.java)!!
        // An importance of 3 is NotificationManager.IMPORTANCE_DEFAULT.
        assertEquals(3, manager.getNotificationChannel("LOCK_SERVICE_ID").importance)
        assertEquals("LOCK_SERVICE_ID", shadow.lastForegroundNotification.channelId)

        assertEquals("OK", host.run("updateAutoUnlock", """["$lockId", false]""").status.name)
        assertTrue(shadow.isForegroundStopped)
        assertNull(shadowOf(manager).getNotification(1133))
        host.close()
    }

    companion object {
        /**
         * Signs the plug-in in and pairs its stand-in lock on the back end and in the plug-in's store ("iglooApi"), as
         * the pair action leaves them; answers the lock's id.
         */
        fun pairedLock(host: PluginHost): String {
            host.run("register", """["Ada", "Lee", "ada@example.org", "s3cret-Pass", "+4412345678"]""")
            host.run("login", """["ada@example.org", "s3cret-Pass", 1, "en"]""")
            val db = DbHelper(RuntimeEnvironment.getApplication(), "iglooApi")
            // This SecureApi uses the host's server URL and the same store, so it submits the
            // pairing directly instead of through the pair action.
            val api = SecureApi(host.server.baseUrl(), "1.0", RuntimeEnvironment.getApplication(), { db.getDeviceConfiguration2().blockingGet() }, db)
            // The admin key is set on the host's lock before submitting, so the lock and the
            // submitted pairing data carry the same bytes.
            host.lock.adminKey = ByteArray(16) { (it * 5 + 2).toByte() }
            val data = JsonObject().apply {
                addProperty("lockName", host.lock.name)
                addProperty("adminKey", Base64.getEncoder().encodeToString(host.lock.adminKey))
                addProperty("password", Base64.getEncoder().encodeToString(ByteArray(16) { it.toByte() }))
            }
            // The pairing data is sent with an empty listing list, so the lock is tied to no
            // listing. The answered key is saved to the store before its id is returned.
            val key = api.submitV5PairingData(PairingDataWithListing(data, listOf())).blockingGet()
            db.saveIglooKey2(key).blockingAwait()
            return key._id
        }
    }
}
