package co.bratezo.legacy.ble

import android.content.Context
import app.ble.v4.LegacyLockApi

/**
 * Entry point of the legacy (V4) lock library, which IglooApi.init starts.
 */
object LegacyBleSdk {

    /**
     * Read by BleLogger.GatedLogger, which writes only while this is on.
     */
    var debugEnabled = false
        private set

    fun setDebug(debug: Boolean) {
        debugEnabled = debug
    }

    /**
     * Starts LegacyLockApi; calling it again replaces the manager and forgets discovered locks.
     */
    fun init(context: Context) {
        LegacyLockApi.init(context)
    }
}
