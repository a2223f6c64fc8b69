package app.ble.v4

import android.util.Log
import co.bratezo.legacy.ble.LegacyBleSdk

object BleLogger {
  /**
   * Shared by the top-level methods and GatedLogger.
   */
  private var tag: String = "legacy-ble-sdk"

  fun debug(message: String) = debug(null, message)

  fun debug(error: Throwable?, message: String) {
    // Debug output is not emitted; only the enabled check is made
    LegacyLockApi.isScanning()
  }

  fun warn(message: String) = warn(null, message)

  fun warn(error: Throwable?, message: String) {
    // Warnings and errors are written only while LegacyLockApi.isScanning() returns true, and are
    // dropped otherwise.
    if (LegacyLockApi.isScanning()) {
      Log.w(tag, message, error)
    }
  }

  fun error(message: String) = error(null, message)

  fun error(error: Throwable?, message: String) {
    if (LegacyLockApi.isScanning()) {
      Log.e(tag, message, error)
    }
  }

  object GatedLogger {
    fun debug(message: String) = debug(null, message)

    fun debug(error: Throwable?, message: String) {
      // Debug output is not emitted; only the enabled checks are made
      if (LegacyLockApi.isScanning() && LegacyBleSdk.debugEnabled) {
        tag
      }
    }

    fun warn(message: String) = warn(null, message)

    fun warn(error: Throwable?, message: String) {
      // Needs both isScanning() and LegacyBleSdk.debugEnabled to be true before anything is logged.
      if (LegacyLockApi.isScanning() && LegacyBleSdk.debugEnabled) {
        Log.w(tag, message, error)
      }
    }

    fun error(message: String) = error(null, message)

    fun error(error: Throwable?, message: String) {
      if (LegacyLockApi.isScanning() && LegacyBleSdk.debugEnabled) {
        Log.e(tag, message, error)
      }
    }
  }
}
