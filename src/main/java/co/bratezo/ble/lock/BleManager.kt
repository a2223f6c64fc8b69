/*
 * Builds a lock scanner on first use and streams the locks it finds as an Observable. It also
 * forwards a debug flag to the logger and holds one process-wide MTU value in the companion
 * object.
 */
package co.bratezo.ble.lock

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.ble.ScanObservable
import app.connectivity.DefaultScannerProvider
import app.connectivity.ScannerProvider
import ble.support.PermissionChecker
import io.reactivex.Observable
import io.reactivex.Single
import logging.Logger

@SuppressLint("CheckResult")
class BleManager constructor(
    val context: Context,
    manager: BluetoothManager,
    scannerProvider: ScannerProvider = DefaultScannerProvider(PermissionChecker())
) {
    /**
     * The cast happens while the object is built, so a missing Bluetooth service throws here.
     */
    constructor(context: Context) : this(context, context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager)

    /**
     * The scanner is built at most once, on the first getClient call, and Kotlin's default
     * synchronized lazy gives concurrent callers the same instance.
     */
    private val clientLazy = lazy { scannerProvider.createScanner(context, manager) }

    /**
     * Returns the lazily created scanner client.
     */
    fun getClient(): ScanObservable = clientLazy.value

    /**
     * Scans for locks through the scanner client returned by [getClient].
     *
     * @see getClient
     */
    fun scan(scanSettings: ScanSettings, handler: Handler = Handler(Looper.getMainLooper())): Observable<IglooLock> {
        // fromCallable delays creating the scanner until subscription, so a creation failure
        // arrives as onError instead of being thrown from scan.
        return Single.fromCallable { getClient() }.flatMapObservable { it.scanLocks(context, scanSettings, handler) }
    }

    fun setDebug(debug: Boolean) {
        Logger.setDebug(debug)
    }

    companion object {
        /**
         * Stays null until setMtu is called; only the companion can write it, while the module can
         * read it.
         */
        internal var _mtu: Int? = null
            private set

        /**
         * Sets a custom MTU size for the BLE connection(s).
         */
        fun setMtu(mtu: Int) {
            _mtu = mtu
        }
    }
}
