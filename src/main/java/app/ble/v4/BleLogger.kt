package app.ble.v4

import android.util.Log

object BleLogger {
  /**
   * Shared by the top-level methods and GatedLogger.
   */
  private var tag: String = "legacy-ble-sdk"

  fun debug(message: String) = debug(null, message)

  fun debug(error: Throwable?, message: String) {
    // Debug output is not emitted; only the enabled check is made
    legacyLockApi.isScanning()
  }

  fun warn(message: String) = warn(null, message)

  fun warn(error: Throwable?, message: String) {
    // Warnings and errors are written only while legacyLockApi.isScanning() returns true, and are
    // dropped otherwise.
    if (legacyLockApi.isScanning()) {
      Log.w(tag, message, error)
    }
  }

  fun error(message: String) = error(null, message)

  fun error(error: Throwable?, message: String) {
    if (legacyLockApi.isScanning()) {
      Log.e(tag, message, error)
    }
  }

  object GatedLogger {
    fun debug(message: String) = debug(null, message)

    fun debug(error: Throwable?, message: String) {
      // Debug output is not emitted; only the enabled checks are made
      if (legacyLockApi.isScanning() && DebugConfig.enabled) {
        tag
      }
    }

    fun warn(message: String) = warn(null, message)

    fun warn(error: Throwable?, message: String) {
      // Needs both isScanning() and DebugConfig.enabled to be true before anything is logged.
      if (legacyLockApi.isScanning() && DebugConfig.enabled) {
        Log.w(tag, message, error)
      }
    }

    fun error(message: String) = error(null, message)

    fun error(error: Throwable?, message: String) {
      if (legacyLockApi.isScanning() && DebugConfig.enabled) {
        Log.e(tag, message, error)
      }
    }
  }
}
