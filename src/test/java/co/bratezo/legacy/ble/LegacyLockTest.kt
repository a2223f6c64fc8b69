/*
 * Drives LegacyLock against a simulated V4 lock, which comes into range before each test and
 * leaves after it. The SDK answers on the main looper, so every Rx call runs through settle, which
 * advances that looper until the call ends; value, done and failure are built on settle. Most
 * tests scan for the lock by name, pair with it and rebuild the admin key from the pairing data.
 * They pass that key to each command and check the result both through the API and on the
 * simulated lock's keypad and logs.
 */
package co.bratezo.legacy.ble

import android.os.Looper
import app.ble.v4.LegacyLockApi
import app.ble.v4.LockKey
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.observers.TestObserver
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vf.SimulatedV4Lock
import java.time.Duration
import kotlin.math.abs

/** V4 locks through LegacyLock, called the way IglooApi calls it, against the simulated lock of stubs/legacy-sdk. */
@RunWith(RobolectricTestRunner::class)
class LegacyLockTest {

    /**
     * found and the first test look for this name and address.
     */
    private val device = SimulatedV4Lock("IGB4-TEST", "AA:BB:CC:00:11:22")

    @Before
    fun startSdk() {
        LegacyBleSdk.setDebug(true)
        LegacyBleSdk.init(RuntimeEnvironment.getApplication())
        device.comeIntoRange()
    }

    @After
    fun leave() = device.leaveRange()

    /** Lets the main looper (where the SDK answers) run until the call ends, then lets the lock hang up. */
    private fun <T> TestObserver<T>.settle(): TestObserver<T> {
        // Runs at most 200 rounds of 50 ms, so up to ten seconds of looper time; once the call has
        // ended, the remaining rounds do nothing.
        repeat(200) {
            if (isTerminated) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // One more idle runs whatever was queued after the answer.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("call did not end", isTerminated)
        return this
    }

    private fun <T : Any> Single<T>.value(): T = test().settle().assertNoErrors().values().single()
    private fun Completable.done() = test().settle().assertComplete()
    /**
     * Answers the single error of a call that must fail.
     */
    private fun Completable.failure(): Throwable = test().settle().errors().single()

    /**
     * Scans for the lock and takes the first one with the test name, so the scan does not have to
     * end by itself.
     */
    private fun found(): LegacyLock = LegacyLockApi.scan().filter { it.name == "IGB4-TEST" }.firstOrError().value()

    /** The admin key the way LegacyLock.cancelPairing builds it from the pairing data. */
    private fun keyOf(pairing: LegacyPairingData): LockKey.Admin {
        // The pairing data holds the version fields as a JSON string.
        val version = JSONObject(pairing.lockVersionString)
        return LockKey.Admin(pairing.lockName, pairing.lockMac, pairing.legacyUnlockKey, pairing.legacyAdminPassword,
            pairing.lockName, pairing.lockName, pairing.aesKeyStr, version.getString("orgId"), version.getString("groupId"),
            version.getString("scene"), version.getString("protocolVersion"), version.getString("protocolType"),
            pairing.adminPassword, pairing.unlockKey, pairing.lockFlagPos)
    }

    /**
     * Answers the lock together with the admin key its pairing produced.
     */
    private fun paired(): Pair<LegacyLock, LockKey.Admin> = found().let { it to keyOf(it.pair().value()) }

    @Test
    fun pairingHandsOutAKeyThatUnlocksAndCancellingThePairingFreesTheLock() {
        val lock = found()
        assertEquals("AA:BB:CC:00:11:22", lock.macAddress)
        val pairing = lock.pair().value()
        assertEquals("IGB4-TEST", pairing.lockName)
        // The simulated lock's battery level starts at 100.
        assertEquals(100, pairing.batteryLevel)

        lock.unlock(keyOf(pairing)).done()
        lock.cancelPairing(pairing).done()
        // Pairing again succeeds because cancelPairing freed the lock; in the last test, pairing a
        // lock that is already paired fails.
        lock.pair().value()
    }

    @Test
    fun timeSetOnTheLockIsReadBack() {
        val (lock, key) = paired()
        val time = 1_577_836_800_000L
        // The time is a fixed past instant in milliseconds; the value read back may differ from it
        // by up to five seconds.
        lock.setTime(key, time).done()
        assertTrue(abs(lock.getTime(key).value() - time) < 5_000)
    }

    @Test
    fun logsHoldTheUnlocksSinceTheLastRead() {
        val (lock, key) = paired()
        device.setBattery(81)
        lock.setTime(key, 1_577_836_800_000L).done()
        lock.unlock(key).done()
        lock.unlock(key).done()

        val logs = lock.getActivityLogs(key = key).value()
        // Each unlock left exactly one record of type "1".
        assertEquals(listOf("1", "1"), logs.map { it.recordType })
        // Each record carries the lock's time and battery level at the moment of the unlock.
        assertTrue(logs.all { abs(it.operateDate.toLong() - 1_577_836_800_000L) < 5_000 && it.electricQuantity == "81" })
        assertEquals(listOf("IGB4-TEST"), logs.map { it.lockName }.distinct())
        // A second read is empty, because reading consumes the logs.
        assertEquals(emptyList<Any>(), lock.getActivityLogs(key = key).value())
    }

    @Test
    fun batteryLevelIsTheOneTheLockAdvertised() {
        device.setBattery(37)
        assertEquals(37, found().getBatteryLevel().value())
    }

    @Test
    fun masterPinAndPinsChangeOnTheLock() {
        val (lock, key) = paired()
        lock.setMasterPin(key = key, pin = "2468").done()
        // The new master PIN opens the lock from the keypad, and the single log entry records that
        // PIN.
        assertTrue(device.enterOnKeypad("2468"))
        assertEquals("2468", lock.getActivityLogs(key = key).value().single().password)

        // The master PIN lets a user PIN be added from the keypad.
        assertTrue(device.addPinOnKeypad("2468", "1357"))
        // The new PIN is valid from 0 to Long.MAX_VALUE, so it works at once, and the old PIN
        // stops working.
        lock.editPin(oldKey = key, oldPin = "1357", newPin = "9753", newKeyStartTimestamp = 0L, newKeyEndTimestamp = Long.MAX_VALUE).done()
        assertFalse(device.enterOnKeypad("1357"))
        assertTrue(device.enterOnKeypad("9753"))
    }

    @Test
    fun lockErrorCodesBecomeTheirExceptions() {
        val (lock, key) = paired()
        // A copy of the key whose admin password is replaced by the unlock key, which the lock
        // rejects.
        val wrongKey = key.copy(adminPasswordV4 = key.lockKeyV4)

        val unlockFailure = lock.unlock(wrongKey).failure()
        // unlock wraps the key error in a LockCommandFailureException, while setMasterPin raises
        // the InvalidKeyException itself.
        assertTrue(unlockFailure is Exception.LockCommandFailureException && unlockFailure.cause is Exception.InvalidKeyException)
        assertTrue(lock.setMasterPin(key = wrongKey, pin = "1234").failure() is Exception.InvalidKeyException)
        // A two-digit PIN is refused because of its length.
        assertTrue(lock.setMasterPin(key = key, pin = "12").failure() is Exception.LockInvalidCustomPinLengthException)
        // The lock is already paired, so pairing it again fails with an invalid-state error.
        assertTrue(lock.pair().test().settle().errors().single() is Exception.LockInvalidStateException)
    }
}
