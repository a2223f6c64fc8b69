/*
 * Checks how DbHelper stores the device configuration, lock keys, queued logs and device settings,
 * each test on a fresh database named with a random UUID. A new DbHelper can be opened on the same
 * name at any time and sees what another instance saved. The log test relies on getFirstNLogs
 * answering entries in save order, filtered by type when a type is given. The clearing test relies
 * on the device settings surviving clearDatabase2 while everything else is removed.
 */
package co.bratezo.igloolibs.db

import app.ble.v4.LockKey
import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.AirbnbEmailNotification
import co.bratezo.igloolibs.model.DeviceConfiguration
import co.bratezo.igloolibs.model.EkeyNotification
import co.bratezo.igloolibs.model.Gdpr
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.ProviderAccess
import co.bratezo.igloolibs.model.ProviderAccessAccountDetails
import co.bratezo.igloolibs.model.UserNotification
import co.bratezo.igloolibs.model.UserResponse
import co.bratezo.igloolibs.model.UserResponseLock
import co.bratezo.igloolibs.model.V5AdminKey
import co.bratezo.wrapper_plugin.db.model.RealmDeviceSettings
import keystorestub.AndroidKeyStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class DbHelperTest {
    private lateinit var dbName: String

    @Before
    fun setUp() {
        AndroidKeyStoreProvider.install()
        // A random name keeps each test's data apart from every other test's data.
        dbName = "iglooApi-" + UUID.randomUUID()
    }

    /**
     * Each call builds a new helper on the same name.
     */
    private fun dbHelper() = DbHelper(RuntimeEnvironment.getApplication(), dbName)

    /**
     * A user with every nested part filled in, including one lock with a null type, so equality
     * after reading back checks the whole tree.
     */
    private val user = UserResponse(
        _id = "user-1", firstName = "Ada", lastName = "Lovelace", username = "ada@example.org",
        notification = UserNotification(EkeyNotification(true, false), AirbnbEmailNotification(false, true)),
        accessToken = "access", hasEkey = true,
        locks = listOf(UserResponseLock("lock-1", "IGP2"), UserResponseLock("lock-2", null)),
        providerAccess = listOf(ProviderAccess("pa-1", "user-1", "airbnb", ProviderAccessAccountDetails("Ada", null, "a@b.c", null))),
        has2FA = true, language = "en", secretToken = "secret", gdpr = Gdpr("2024-01-01", "2")
    )

    /**
     * A V5 key for lock-1 with quick unlock on.
     */
    private val v5Key = MergedKey.V5(V5AdminKey(byteArrayOf(1, 2, 3), byteArrayOf(9, 8)), "IGK3xyz", "lock-1", true)

    @Test
    fun deviceConfigurationIsSavedAndReadBackWithItsUser() {
        val db = dbHelper()
        db.saveDeviceConfiguration2(DeviceConfiguration("device-1", user)).blockingAwait()
        assertEquals(DeviceConfiguration("device-1", user), db.getDeviceConfiguration2().blockingGet())

        // A second save replaces the one configuration; the worker's own DbHelper on the name reads it.
        db.saveDeviceConfiguration2(DeviceConfiguration("device-1", user.copy(language = "fr"))).blockingAwait()
        // Read through a second helper, the one stored configuration now has language fr.
        assertEquals("fr", dbHelper().getDeviceConfiguration2().blockingGet().currentUser.language)
    }

    @Test
    fun keysAreSavedFoundByIdAndDeleted() {
        val db = dbHelper()
        // A V4 key for lock-4, so a lookup by id must pick the right one of the two key kinds.
        val v4Key = MergedKey.V4(
            LockKey.Admin("V4LOCK", "AA:BB", "lk", "ap", "k", "r", "aes", "o", "g", "s", "pv", "pt", "ap4", "lk4", "1"),
            "V4LOCK", "lock-4"
        )
        db.saveIglooKey2(v5Key).blockingAwait()
        db.saveIglooKey2(v4Key).blockingAwait()
        // Saving the key again with quick unlock off replaces the stored lock-1 key, as the next
        // assertion shows.
        db.saveIglooKeyWithQuickUnlock(v5Key, false).blockingAwait()

        assertEquals(v5Key.copy(quickUnlockEnabled = false), db.getIglooKey("lock-1").blockingGet())
        assertEquals(v4Key, db.getIglooKey("lock-4").blockingGet())

        db.deleteIglooKeyById("lock-1").blockingAwait()
        // A missing key is an error, not an empty result, and the other key is untouched.
        db.getIglooKey("lock-1").test().assertError(WrapperException.DatabaseException::class.java)
        assertEquals(v4Key, db.getIglooKey("lock-4").blockingGet())
    }

    @Test
    fun logsAreQueuedPagedByTypeAndDeleted() {
        val db = dbHelper()
        val unlocks = (1..25).map { LogEntry("user-1", "lock-1", mapOf("method" to "admin"), "UNLOCK", LogEntry.LogType.V5_CUSTOM, it, 11) }
        val syncs = (1..3).map { LogEntry("user-1", "acc-1", null, "SYNC_LOGS", LogEntry.LogType.ACC_CUSTOM, null, null) }
        // 25 unlock logs and 3 accessory sync logs, saved together in one call.
        db.saveLogs2(unlocks + syncs).blockingAwait()

        val page = db.getFirstNLogs(20, LogEntry.LogType.V5_CUSTOM).blockingGet()
        // The page holds the first 20 unlock logs in save order; the sync logs of the other type
        // are not counted.
        assertEquals(unlocks.take(20).map { it.uuid }, page.map { it.uuid })
        assertEquals(3, db.getFirstNLogs(20, LogEntry.LogType.ACC_CUSTOM).blockingGet().size)

        db.deleteLogs(page).blockingAwait()
        // Deleting the page leaves unlock logs 21 to 25.
        assertEquals(unlocks.drop(20).map { it.uuid }, db.getFirstNLogs(20, LogEntry.LogType.V5_CUSTOM).blockingGet().map { it.uuid })
        // Without a type filter both kinds count: 5 unlock logs plus 3 sync logs make 8.
        assertEquals(8, db.getFirstNLogs(30).blockingGet().size)
        // No V4 logs were saved, so that filter finds nothing.
        assertTrue(db.getFirstNLogs(20, LogEntry.LogType.V4).blockingGet().isEmpty())
    }

    @Test
    fun clearDatabaseKeepsOnlyTheDeviceSettings() {
        val db = dbHelper()
        db.saveDeviceConfiguration2(DeviceConfiguration("device-1", user)).blockingAwait()
        db.saveIglooKey2(v5Key).blockingAwait()
        db.saveLogs2(listOf(LogEntry("user-1", "lock-1", null, "UNLOCK", LogEntry.LogType.V4_CUSTOM, null, null))).blockingAwait()
        db.saveDeviceSettings2(RealmDeviceSettings().apply { fcmToken = "fcm-1" }).blockingAwait()

        db.clearDatabase2().blockingAwait()

        // After clearing, the configuration, the key and the logs are gone: the two lookups fail
        // and the log query is empty.
        db.getDeviceConfiguration2().test().assertError(WrapperException.DatabaseException::class.java)
        db.getIglooKey("lock-1").test().assertError(WrapperException.DatabaseException::class.java)
        assertTrue(db.getFirstNLogs(10).blockingGet().isEmpty())
        // Device settings are kept through a clear.
        assertEquals("fcm-1", db.getDeviceSettings2().blockingGet().fcmToken)
    }
}
