/*
 * Declares the legacy lock operations the app uses, each addressed by a lock's Bluetooth device
 * name and returned as an RxJava Completable, Single or Observable. LegacyLockApiImpl serves every
 * call the same way: it finds the lock by name, either from a cache filled during scans or from a
 * fresh scan, then runs one operation on it. dispose releases that state.
 */
package app.legacy

import app.ble.v4.LegacyActivityLog
import app.ble.v4.LegacyLockOperations
import app.ble.v4.LockKey
import co.bratezo.legacy.ble.LegacyPairingData
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface LegacyLockApi {

  fun savePairing(
      bluetoothDeviceName: String,
      pairingData: LegacyPairingData
  ): Completable

  fun getLock(
      bluetoothDeviceName: String
  ): Single<LegacyLockOperations>

  fun getPairingData(
      bluetoothDeviceName: String
  ): Single<LegacyPairingData>

  /**
   * Emits each lock found by scanning; the implementation also caches them by name for later
   * lookups.
   */
  fun observeLocks(): Observable<LegacyLockOperations>

  fun getKeyList(
      bluetoothDeviceName: String,
      key: LockKey.AdminKey
  ): Single<List<LegacyActivityLog>>

  fun setPin(
      bluetoothDeviceName: String,
      key: LockKey.AdminKey,
      pin: String
  ): Completable

  fun getKeyPair(
      bluetoothDeviceName: String,
      key: LockKey.AdminKey
  ): Single<Pair<String, String>>

  fun setKeyTimeout(
      bluetoothDeviceName: String,
      key: LockKey.AdminKey,
      time: Long
  ): Completable

  fun revokeKey(
      bluetoothDeviceName: String,
      key: LockKey.AdminKey
  ): Completable

  fun setLockKey(
      bluetoothDeviceName: String,
      key: String
  ): Completable

  fun getKeyTimestamp(
      bluetoothDeviceName: String,
      key: LockKey.AdminKey
  ): Single<Long>

  fun deleteKey(
      bluetoothDeviceName: String,
      key: LockKey.AdminKey
  ): Completable

  fun getBatteryLevel(
      bluetoothDeviceName: String,
      key: LockKey.AdminKey
  ): Single<Int>

  fun dispose()
}
