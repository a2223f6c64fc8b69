/*
 * Sets up what the Bluetooth tests need: permissions granted, the adapter shadow switched on, a
 * lock installed on it, and a loop that advances the main looper until a condition holds.
 */
package app.ble

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import lockstub.StandInLock
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A Robolectric phone with Bluetooth on and its permissions granted, and a stand-in lock in range. */
internal object StandInLockFixture {
    /**
     * Bytes 1, 4, 7 up to 46, where index i gives 3i + 1.
     */
    val adminKey = ByteArray(16) { (it * 3 + 1).toByte() }

    val context: Context
        get() = RuntimeEnvironment.getApplication()

    /**
     * Grants the permissions and enables the adapter on every call, so each caller gets a usable
     * adapter.
     */
    fun adapter(): BluetoothAdapter {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        val adapter = (application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        return adapter
    }

    /**
     * Passing adminKey = null gives a lock with no key.
     */
    fun lockInRange(name: String = "IGB4A1B2C3", address: String = "E1:2D:7A:00:10:01", adminKey: ByteArray? = this.adminKey): StandInLock =
        StandInLock(name, address, adminKey).also { it.install(adapter()) }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    fun runUntil(condition: () -> Boolean) {
        // Allows ten seconds of wall time, and each pass advances the looper clock by 50 ms and
        // then sleeps 2 ms so other threads get time.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(2)
        }
    }
}
