package co.bratezo.igloolibs.bluetooth

import app.ble.StandInLockFixture
import co.bratezo.ble.lock.IglooLock
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.model.V5AdminKey
import co.bratezo.legacy.ble.LegacyBleSdk
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import lockstub.StandInLock
import org.robolectric.Robolectric

/** LockService started as IglooApi starts it, with a paired stand-in lock in range. */
internal object LockServiceFixture {
    val password = ByteArray(16) { (it + 40).toByte() }

    private val started = ArrayList<LockService>()

    fun service(): LockService {
        LegacyBleSdk.init(StandInLockFixture.context)
        return Robolectric.buildService(LockService::class.java).create().get().also { started.add(it) }
    }

    /** Ends the connections the services hold, as the app does before it connects to another lock. */
    fun release() {
        started.forEach { it.disconnectAll() }
        started.clear()
        StandInLockFixture.runUntil { true }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    fun key(lock: StandInLock): MergedKey.V5 =
        MergedKey.V5(V5AdminKey(lock.adminKey!!, password), lock.name, "lock-1", null)

    /** The lock's IglooLock, connected with its admin key the way IglooApi asks LockService for it. */
    fun connected(service: LockService, lock: StandInLock): IglooLock =
        (service.getLock(lock.name, key(lock)).await() as MergedLock.V5).lock

    fun <T : Any> Single<T>.await(): T {
        val observer = test()
        StandInLockFixture.runUntil { observer.valueCount() > 0 || observer.errorCount() > 0 }
        observer.assertNoErrors()
        return observer.values().single()
    }

    fun Completable.await() {
        val observer = test()
        StandInLockFixture.runUntil { observer.isTerminated }
        observer.assertComplete()
    }

    fun Completable.awaitError(): Throwable {
        val observer = test()
        StandInLockFixture.runUntil { observer.isTerminated }
        return observer.errors().single()
    }

    /** Collects what the stream emits until [count] items have come. */
    fun <T : Any> Observable<T>.awaitItems(count: Int, start: () -> Unit): List<T> {
        val observer = test()
        start()
        StandInLockFixture.runUntil { observer.valueCount() >= count || observer.errorCount() > 0 }
        observer.assertNoErrors()
        observer.dispose()
        return observer.values()
    }
}
