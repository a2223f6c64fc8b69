/*
 * Drives LockService directly. A lock from StandInLockFixture with no admin key is found by
 * scanning, then connected and paired, and the pairing is committed. A paired lock is unpaired
 * while its connection events are recorded. A connect that is refused for its key must leave no
 * undelivered RxJava error when the connections are released.
 */
package co.bratezo.igloolibs.bluetooth

import app.ble.StandInLockFixture
import co.bratezo.igloolibs.bluetooth.LockServiceFixture.await
import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.model.MergedPairingData
import android.bluetooth.le.ScanSettings
import co.bratezo.ble.error.Exception.InvalidKeyException
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Base64

/** LockService finding, pairing, connecting and unpairing locks the way IglooApi uses it. */
@RunWith(RobolectricTestRunner::class)
class LockServiceTest {

    @After
    fun release() = LockServiceFixture.release()

    @Test
    fun aNewLockIsFoundPairedAndCommitted() {
        val lock = StandInLockFixture.lockInRange(name = "IGB4A1B2E1", adminKey = null)
        val service = LockServiceFixture.service()

        // The scan emits every lock in range, so it is filtered by name and the first match is
        // taken.
        val found = service.scan(ScanSettings.Builder().build()).filter { it.name() == lock.name }.firstOrError().await()
        val iglooLock = (service.connect(found.name()).await() as MergedLock.V5).lock
        // The pairing answer is turned into MergedPairingData.V5. Its data JSON is checked below
        // for the lock name, the master code and the admin key the lock now holds.
        val pairing = MergedPairingData.V5.fromBleSdk(iglooLock.pair("1357", 3600, null, emptyList(), null, "Europe/Paris").await())
        // commitPairing follows pair. The master PIN and the offset of 3600 are checked on
        // lock.state only after it.
        iglooLock.commitPairing(0).await()

        assertEquals(lock.name, pairing.data.getString("lockName"))
        assertEquals("1357", pairing.data.getString("masterLockCode"))
        assertArrayEquals(lock.adminKey, Base64.getDecoder().decode(pairing.data.getString("adminKey")))
        assertArrayEquals("1357".toByteArray(), lock.state.masterPin)
        assertEquals(3600, lock.state.gmtOffset)
    }

    @Test
    fun aPairedLockIsUnpairedAndItsConnectionEventsReported() {
        val lock = StandInLockFixture.lockInRange(name = "IGB4A1B2E2")
        val service = LockServiceFixture.service()
        // Subscribing before connecting records every event, including the first.
        val events = service.getLockEvents().observe().test()

        val iglooLock = LockServiceFixture.connected(service, lock)
        iglooLock.unpair().await()
        assertNull(lock.adminKey)

        // Each event pairs the lock name with a number. After connecting and then calling
        // disconnectDelayed, the numbers are 2 and then 0.
        service.disconnectDelayed(lock.name).await()
        assertEquals(listOf(lock.name to 2, lock.name to 0), events.values())
    }

    @Test
    fun aConnectRefusedForItsKeyLeavesNothingToFailWhenTheLockDisconnects() {
        val lock = StandInLockFixture.lockInRange(name = "IGB4A1B2E3")
        val iglooLock = LockServiceFixture.connected(LockServiceFixture.service(), lock)
        val undelivered = ArrayList<Throwable>()
        // Errors that no subscriber receives go to this handler, so the list shows whether the
        // refused connect leaves one behind.
        RxJavaPlugins.setErrorHandler { undelivered.add(it) }
        try {
            // The lock is paired, so a connect without a key is refused
            iglooLock.connectByStringKey(StandInLockFixture.context).test().assertError(InvalidKeyException::class.java)
            // Releasing disconnects the lock after the refused connect has already terminated, and
            // the list must still be empty.
            LockServiceFixture.release()
            assertEquals(emptyList<Throwable>(), undelivered)
        } finally {
            // Resetting the handler in finally keeps it from affecting later tests, even when an
            // assertion fails.
            RxJavaPlugins.setErrorHandler(null)
        }
    }
}
