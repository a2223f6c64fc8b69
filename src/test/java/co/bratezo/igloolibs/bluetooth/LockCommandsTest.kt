/*
 * Runs the V5 lock commands against a lock from StandInLockFixture that LockServiceFixture
 * connects through LockService. Each result is checked both in the command's answer and in
 * lock.state. Every test uses its own lock name, and the @After hook releases all connections so
 * the next test starts with none. For streaming commands such as card and fingerprint enrolment,
 * the command is started inside awaitItems, after the lockNotifications observer is subscribed, so
 * no notification is missed.
 */
package co.bratezo.igloolibs.bluetooth

import app.ble.StandInLockFixture
import app.pairing.PayloadEncoder
import co.bratezo.ble.error.Exception
import co.bratezo.ble.lock.ActivityLog
import co.bratezo.ble.lock.Notification
import co.bratezo.igloolibs.bluetooth.LockServiceFixture.await
import co.bratezo.igloolibs.bluetooth.LockServiceFixture.awaitError
import co.bratezo.igloolibs.bluetooth.LockServiceFixture.awaitItems
import co.bratezo.ble.lock.PinType
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Base64

/**
 * The V5 commands IglooApi sends, one family per test: the lock comes from LockService as IglooApi
 * asks for it, and the commands run on its IglooLock against the stand-in lock.
 */
@RunWith(RobolectricTestRunner::class)
class LockCommandsTest {

    /**
     * Releasing after each test disconnects every service that was started, so no connection
     * carries over into the next test.
     */
    @After
    fun release() = LockServiceFixture.release()

    /**
     * Answers both the lock, whose state the test inspects, and the IglooLock that the commands
     * run on.
     */
    private fun connectedTo(name: String) = StandInLockFixture.lockInRange(name = name).let { lock ->
        lock to LockServiceFixture.connected(LockServiceFixture.service(), lock)
    }

    @Test
    fun unlockLockAndStatus() {
        val (lock, iglooLock) = connectedTo("IGB4A1B2D1")

        // The time is sent in seconds since the epoch, hence the division of the millisecond clock
        // by 1000.
        iglooLock.unlock(System.currentTimeMillis() / 1000, 7).await()
        assertTrue(lock.state.open)
        assertTrue(iglooLock.isLockOpen().await())

        iglooLock.lock(System.currentTimeMillis() / 1000).await()
        // lockOpen is nullable; after the lock command it must be false.
        assertFalse(iglooLock.getLockStatus(null).await().lockOpen!!)
    }

    @Test
    fun timeBatteryAndLogsPagedUntilNoneAreLeft() {
        val (lock, iglooLock) = connectedTo("IGB4A1B2D2")
        lock.state.batteryLevel = 64

        iglooLock.setTime(1_700_000_000L).await()
        // Some time can pass between setTime and getTime, so a window of five seconds is accepted.
        assertTrue(iglooLock.getTime().await() in 1_700_000_000L..1_700_000_005L)
        assertEquals(64, iglooLock.getBatteryLevel().await())

        repeat(3) { iglooLock.unlock(null).await(); iglooLock.lock(null).await() }
        // IglooApi asks again for as long as the lock says it has more.
        val pages = ArrayList<Pair<ActivityLog?, Boolean>>()
        // Each call answers a page and a flag. The loop stops at the first false flag, so the last
        // page collected is the one that reported no more.
        do pages.add(iglooLock.getLogs(null).await()) while (pages.last().second)
        // Six entries of five bytes: four on the first page, two on the second.
        assertEquals(listOf(20, 10), pages.map { Base64.getDecoder().decode(it.first!!.log).size })
        // Reading the logs drains them from the lock.
        assertTrue(lock.state.logs.isEmpty())
    }

    @Test
    fun settingsAreKeptByTheLock() {
        val (lock, iglooLock) = connectedTo("IGB4A1B2D3")

        // Each setting is sent in turn, then read straight off lock.state rather than queried back
        // through the lock.
        iglooLock.setMasterPin("4321").await()
        iglooLock.setVolume(30).await()
        iglooLock.setRelockAlarm(true, 20).await()
        iglooLock.setAutoRelock(true, 15).await()
        iglooLock.setMaxIncorrectPin(true, 5).await()
        iglooLock.enableAutoUnlock(true, -40).await()
        iglooLock.blacklistGuestKey(9, 0L, 100L).await()

        with(lock.state) {
            assertArrayEquals("4321".toByteArray(), masterPin)
            assertEquals(30, volume)
            assertEquals(true to 20, relockAlarm to relockAlarmSeconds)
            assertEquals(true to 15, autoRelock to autoRelockSeconds)
            assertEquals(true to 5, incorrectPinLockout to maxIncorrectPins)
            assertEquals(true to -40, autoUnlock to autoUnlockMinRssi)
            // The blacklist is keyed by the guest key id 9 and holds the two times passed, 0 and
            // 100.
            assertEquals(0L to 100L, blacklist[9])
        }
    }

    @Test
    fun pinsAreCreatedEditedAndDeletedAndAnUnknownPinFails() {
        val (lock, iglooLock) = connectedTo("IGB4A1B2D4")

        iglooLock.createPin("1234", PinType.PERMANENT, null, null).await()
        // editPin replaces the old PIN. Afterwards only 5678 is present, with the end of 20 given
        // to the edit.
        iglooLock.editPin("1234", "5678", PinType.DURATION, 10L, 20L).await()
        assertEquals(listOf("5678"), lock.state.pins.keys.toList())
        assertEquals(20L, lock.state.pins["5678"]!!.end)

        // Deleting the old PIN fails with LockPinNotFoundException, because editing removed it.
        assertTrue(iglooLock.deletePin("1234").awaitError() is Exception.LockPinNotFoundException)
        iglooLock.deletePin("5678").await()
        assertTrue(lock.state.pins.isEmpty())

        // A PIN with a null type and null times is accepted, which gives resetPins something to
        // clear.
        iglooLock.createPin("1111", null, null, null).await()
        // resetPins clears every PIN and answers, in Base64, the pin key the lock now holds.
        val pinKey = iglooLock.resetPins().await()
        assertTrue(lock.state.pins.isEmpty())
        assertArrayEquals(lock.state.pinKey, Base64.getDecoder().decode(pinKey))
    }

    @Test
    fun keyCardsAreRegisteredWhileTheLockListensAndDeregistered() {
        val (lock, iglooLock) = connectedTo("IGB4A1B2D5")
        val card = byteArrayOf(4, 3, 2, 1)

        // runUntil waits for the lock's card registration window to open before the card is
        // presented.
        val added = iglooLock.lockNotifications().awaitItems(1) {
            iglooLock.addCards(60, null).test()
            StandInLockFixture.runUntil { lock.state.cardRegistrationUntil > 0 }
            lock.presentCard(card)
        }
        assertArrayEquals(card, (added.single() as Notification.CardAdded).cardUid)

        iglooLock.deregisterCard(card).await()
        assertTrue(lock.state.cards.isEmpty())
        // A second deregistration fails with LockUidNotFoundException, because the card is already
        // gone.
        assertTrue(iglooLock.deregisterCard(card).awaitError() is Exception.LockUidNotFoundException)
    }

    @Test
    fun fingerprintsAreEnrolledScanByScanAndDeleted() {
        val (lock, iglooLock) = connectedTo("IGB4A1B2D6")

        // Enrolment emits two FingerprintAdded notifications, one per scan, and both carry the
        // same uid.
        val scans = iglooLock.lockNotifications().awaitItems(2) {
            iglooLock.addFingerprint(2, 1, null, null).test()
        }
        val uid = (scans.first() as Notification.FingerprintAdded).uid!!
        assertEquals(listOf(uid, uid), scans.map { (it as Notification.FingerprintAdded).uid })

        // Deleting by uid answers with one FingerprintDeleted notification for that uid and
        // empties the lock's fingerprints.
        val deleted = iglooLock.lockNotifications().awaitItems(1) {
            iglooLock.deleteFingerprintByUid(uid, null).test()
        }
        assertEquals(uid, (deleted.single() as Notification.FingerprintDeleted).uid)
        assertTrue(lock.state.fingerprints.isEmpty())
    }

    @Test
    fun wifiConfigStreamsTheBridgeStatusAndLinksLocks() {
        val (lock, bridge) = connectedTo("IGB4A1B2D7")

        // setWifiConfig streams the WifiStatus values 1 and then 2, and the status read afterwards
        // stays at 2.
        val statuses = bridge.lockNotifications().awaitItems(2) {
            bridge.setWifiConfig("home", "secret", null, null, null, 3).test()
        }
        assertEquals(listOf(1, 2), statuses.map { (it as Notification.WifiStatus).wifiNetworkStatus })
        assertEquals(2, bridge.getLockStatus(null).await().wifiNetworkStatus)

        // The guest key JSON holds three Base64 fields of 16, 8 and 4 bytes. It is encoded with
        // PayloadEncoder before addLock links it under the id "lock-42", and deleteLock then
        // removes that link.
        val guestKey = JSONObject()
            .put("guestAesKey", Base64.getEncoder().encodeToString(ByteArray(16) { 7 }))
            .put("guestToken", Base64.getEncoder().encodeToString(ByteArray(8) { 8 }))
            .put("password", Base64.getEncoder().encodeToString(ByteArray(4) { 9 }))
        bridge.addLock("lock-42", PayloadEncoder.instance.encode(guestKey.toString().toByteArray()), true, 11).await()
        assertEquals(listOf("lock-42"), lock.state.linkedLocks.keys.toList())
        bridge.deleteLock("lock-42", 12).await()
        assertTrue(lock.state.linkedLocks.isEmpty())
    }
}
