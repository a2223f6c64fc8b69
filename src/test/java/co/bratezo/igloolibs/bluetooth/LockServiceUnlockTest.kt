package co.bratezo.igloolibs.bluetooth

import app.ble.StandInLockFixture
import co.bratezo.igloolibs.bluetooth.LockServiceFixture.await
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LockServiceUnlockTest {

    @Test
    fun unlockAndLockThroughTheServiceAsIglooApiDoes() {
        val lock = StandInLockFixture.lockInRange()
        val service = LockServiceFixture.service()
        val iglooLock = LockServiceFixture.connected(service, lock)

        iglooLock.unlock(System.currentTimeMillis() / 1000, 7).await()
        assertTrue(lock.state.open)
        assertTrue(iglooLock.isLockOpen().await())

        iglooLock.lock(System.currentTimeMillis() / 1000).await()
        assertFalse(iglooLock.isLockOpen().await())
    }
}
