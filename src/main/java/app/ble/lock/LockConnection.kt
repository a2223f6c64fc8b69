/*
 * Ties a lock to the subscription holding its connection and to its current stage.
 */
package app.ble.lock

import io.reactivex.disposables.Disposable
import co.bratezo.ble.lock.IglooLock

class LockConnection(
  val lock: IglooLock,
  var connection: Disposable,
  var state: ConnectionState
) {
  fun disconnect() {
    // Already disposed connections are skipped, so repeated calls do nothing.
    if (!connection.isDisposed) {
      connection.dispose()
      "Connection disposed for lock ${lock.name}"
    }
  }
}
