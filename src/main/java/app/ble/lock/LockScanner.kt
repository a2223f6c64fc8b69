/*
 * Contract for scanning locks, finding one by name, and connecting or disconnecting by device
 * address; connection updates arrive as a String paired with an Int.
 */
package app.ble.lock

import co.bratezo.ble.lock.IglooLock
import kotlin.Pair
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface LockScanner {
  fun scanLocks(): Observable<IglooLock>
  fun findLock(name: String): Single<IglooLock>

  fun connect(id: String?, address: String): Single<IglooLock>
  fun disconnect(address: String): Completable
  fun disconnectAll(): Completable
  fun observeConnectionUpdates(): Observable<Pair<String, Int>>
}
