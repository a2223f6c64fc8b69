/*
 * Builds one published BLE scan when constructed and hands it to ScanManager, so name lookups
 * share a single scan that connects on first subscription; scan3 instead starts a separate scan on
 * each call.
 */
package app.ble.lock

import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import co.bratezo.ble.lock.BleManager
import co.bratezo.ble.lock.IglooLock
import io.reactivex.Observable
import io.reactivex.Single

class BleLockScanner(context: Context) {
  private val bleManager = BleManager(context)
  private val scanManager: ScanManager = ScanManager(bleManager.scan(scanSettings, Handler(Looper.getMainLooper())).publish())

  /**
   * A null handler delivers results on the main looper.
   */
  fun scan3(
    scanSettings: ScanSettings = Companion.scanSettings,
    handler : Handler? = null
  ): Observable<IglooLock> =
    if (handler == null) bleManager.scan(scanSettings, Handler(Looper.getMainLooper()))
    else bleManager.scan(scanSettings, handler)

  /**
   * Errors with NoSuchElementException if the scan completes without an exact name match.
   */
  fun firstLockNamed(bluetoothDeviceName: String): Single<IglooLock> =
    scanManager.observeLocks()
      .filter { lock -> lock.name == bluetoothDeviceName }
      .firstOrError()

  companion object {
    val scanSettings: ScanSettings = ScanSettings.Builder()
      .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
      .build()
  }
}
