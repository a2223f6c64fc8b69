/*
 * Implements the legacy lock API on top of the BLE library's static entry point, which it
 * initialises on construction and retries in the background if that fails. Each operation resolves
 * a lock through getLock, which reuses a lock cached by observeLocks or scans for one, then
 * flat-maps into a single call on that lock. Pairing and unpairing drop the cached lock so a later
 * call scans again.
 */
package app.legacy

import android.content.Context
import app.ble.v4.LegacyActivityLog
import app.ble.v4.LegacyLockOperations
import app.ble.v4.LockKey
import app.ble.v4.LegacyLockApi as BleLegacyLockApi
import co.bratezo.legacy.ble.LegacyPairingData
import java.util.concurrent.TimeUnit
import timber.log.Timber
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class LegacyLockApiImpl(
    private val context: Context
) : LegacyLockApi {

  // Locks seen while scanning, keyed by their name
  private val locks = mutableMapOf<String, LegacyLockOperations>()

  init {
    initLegacyApi()
  }

  private fun retryInit() {
    BleLegacyLockApi.init2(context)
  }

  private fun noOp(){
  }

  /**
   * If the first attempt fails, the constructor returns without waiting; the retry chain runs
   * asynchronously and only logs if every attempt fails.
   */
  private fun initLegacyApi() {
    try {
      BleLegacyLockApi.init2(context = context)
    } catch (e: Exception) {
      Timber.w(e, "Error initializing LegacyLockApi, retrying...")
      // Each attempt waits 2 seconds and then calls init2. retry(3) resubscribes the whole
      // timer-plus-init chain, so after the first failure up to 4 more attempts run, at about 2,
      // 4, 6 and 8 seconds.
      val retryInterval = 2L
      val retries = 3L
      // Try initializing again after a delay, retrying on any error
      Completable.timer(retryInterval, TimeUnit.SECONDS)
          .andThen(Completable.fromCallable { retryInit() })
          .retry(retries) {
            true
          }.subscribe(
              { noOp()},
              {
                Timber.e(it, "Unable to initializing LegacyLockApi")
              }
          )
    }
  }

  override fun savePairing(bluetoothDeviceName: String, pairingData: LegacyPairingData
  ): Completable {
    // doOnTerminate drops the cached lock on both success and error, so the next lookup for this
    // name scans again.
    return getLock(bluetoothDeviceName)
        .flatMapCompletable { lock ->
          lock.loadPairingData(
              pairingData
          )
        }.doOnTerminate {
          locks.remove(bluetoothDeviceName)
        }
  }

  override fun observeLocks(): Observable<LegacyLockOperations> {
    return BleLegacyLockApi
        .scan2()
        .doOnNext{
          locks[it.name] = it
        }
  }

  /**
   * The cache is read when getLock is called, not on subscription, so a chain built earlier keeps
   * the lock found then. On a miss it scans and takes the first lock whose name matches; if the
   * scan ends without a match, firstOrError signals NoSuchElementException.
   */
  override fun getLock(bluetoothDeviceName: String): Single<LegacyLockOperations> {
    if (locks[bluetoothDeviceName] != null) {
      return Single.just(locks[bluetoothDeviceName]!!)
    }

    return observeLocks()
        .filter{
          it.name == bluetoothDeviceName
        }.firstOrError()
  }

  override fun revokeKey(bluetoothDeviceName: String, key: LockKey.AdminKey): Completable {
    return getLock(bluetoothDeviceName)
        .flatMapCompletable { lock ->
          lock.unpair(
              key
          )
        }.doOnComplete {
          // Unlike savePairing, the cache entry is dropped only when unpairing completes; on error
          // the lock stays cached.
          locks.remove(bluetoothDeviceName)
        }
  }

  override fun getBatteryLevel(bluetoothDeviceName: String, key: LockKey.AdminKey): Single<Int> {
    return getLock(bluetoothDeviceName)
        .flatMap { lock ->
          lock.batteryLevel
        }
  }

  override fun setLockKey(bluetoothDeviceName: String, key: String): Completable {
    return getLock(bluetoothDeviceName)
        .flatMapCompletable { lock ->
          lock.eKeyUnlock(key)
        }
  }

  override fun getKeyTimestamp(
      bluetoothDeviceName: String,
      key: LockKey.AdminKey
  ): Single<Long> {
    return getLock(bluetoothDeviceName)
        .flatMap { lock ->
          lock.getTime(key)
        }
  }

  override fun deleteKey(bluetoothDeviceName: String, key: LockKey.AdminKey): Completable {
    return getLock(bluetoothDeviceName)
        .flatMapCompletable { lock ->
          lock.adminUnlock(key)
        }
  }

  override fun getKeyPair(
      bluetoothDeviceName: String,
      key: LockKey.AdminKey
  ): Single<Pair<String, String>> {
    return getLock(bluetoothDeviceName)
        .flatMap { lock ->
          lock.resetPins(key)
        }
  }

  override fun setKeyTimeout(
      bluetoothDeviceName: String,
      key: LockKey.AdminKey,
      time: Long
  ): Completable {
    return getLock(bluetoothDeviceName)
        .flatMapCompletable { lock ->
          lock.setTime(key, time)
        }
  }

  override fun getPairingData(bluetoothDeviceName: String): Single<LegacyPairingData> {
    return getLock(bluetoothDeviceName)
        .flatMap { lock ->
          lock.pair()
        }.doOnSubscribe {
          // The removal on subscribe does not change this chain's lock, which getLock already
          // chose when the chain was built.
          locks.remove(bluetoothDeviceName)
        }
  }

  override fun getKeyList(
      bluetoothDeviceName: String,
      key: LockKey.AdminKey
  ): Single<List<LegacyActivityLog>> {
    return getLock(bluetoothDeviceName)
        .flatMap { lock ->
          lock.getOperationLogs(key)
        }
  }

  override fun setPin(bluetoothDeviceName: String, key: LockKey.AdminKey, pin: String): Completable {
    return getLock(bluetoothDeviceName)
        .flatMapCompletable { lock ->
          lock.editPin(key, pin)
        }
  }

  override fun dispose() {
    locks.clear()
    BleLegacyLockApi.destroy(context)
  }
}
