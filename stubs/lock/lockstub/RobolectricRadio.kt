/*
 * Stand-in lock (see StandInLock): its radio, made of Robolectric's Bluetooth shadows. Robolectric
 * is on the class path only where tests and runs use it, not when the project compiles, so the
 * shadows are reached by reflection (org.robolectric.shadow.api.Shadow.extract).
 *
 *  - ShadowBluetoothLeScanner.addScanResult: scans started afterwards get the lock's scan result
 *    when their filters match it (the platform's ScanFilter.matches); after each connection the
 *    lock's fresh result takes the place of the last in the shadow's scanResults.
 *  - ShadowBluetoothDevice.setName / setGattConnectionInterceptor: the device carries the lock's
 *    name, and each connectGatt to it hands the new BluetoothGatt to the lock.
 *  - ShadowBluetoothGatt: the lock's service becomes discoverable, notifications on its
 *    characteristics may be enabled, the lock's LockLink takes the place of the app's callback
 *    (the shadow reports writes to it), and the link comes up as connected on the main looper.
 */
package lockstub

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.le.ScanResult
import java.lang.reflect.Proxy

internal object RobolectricRadio {

    fun install(lock: StandInLock, adapter: BluetoothAdapter) {
        val device = adapter.getRemoteDevice(lock.address)
        shadow(device).call("setName", lock.name)
        val scanner = shadow(adapter.bluetoothLeScanner)
        scanner.call("addScanResult", lock.scanResult(device))
        lock.advertise = {
            @Suppress("UNCHECKED_CAST")
            (scanner.field("scanResults") as MutableSet<ScanResult>).removeIf { it.device == device }
            scanner.call("addScanResult", lock.scanResult(device))
        }
        val interceptorType = Class.forName(
            "org.robolectric.shadows.ShadowBluetoothDevice\$BluetoothGattConnectionInterceptor",
            true,
            lock.javaClass.classLoader
        )
        val interceptor = Proxy.newProxyInstance(lock.javaClass.classLoader, arrayOf(interceptorType)) { proxy, method, args ->
            when (method.name) {
                "onNewGattConnection" -> connected(lock, args[0] as BluetoothGatt)
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args[0]
                "toString" -> "connection to ${lock.name}"
                else -> null
            }
        }
        shadow(device).call("setGattConnectionInterceptor", interceptor)
    }

    private fun connected(lock: StandInLock, gatt: BluetoothGatt) {
        val shadowGatt = shadow(gatt)
        val service = lock.gattService()
        shadowGatt.call("addDiscoverableService", service)
        service.characteristics.forEach { shadowGatt.call("allowCharacteristicNotification", it) }
        val app = shadowGatt.call("getGattCallback") as BluetoothGattCallback
        shadowGatt.call("setGattCallback", lock.accept(gatt, app, service))
        lock.links += { shadowGatt.call("notifyDisconnection", lock.address) }
        lock.main.post { shadowGatt.call("notifyConnection", lock.address) }
    }

    private class Shadowed(val shadow: Any) {
        fun call(name: String, vararg args: Any?): Any? =
            shadow.javaClass.methods.first { it.name == name && it.parameterCount == args.size }.invoke(shadow, *args)

        fun field(name: String): Any? = shadow.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(shadow)
    }

    private fun shadow(instance: Any): Shadowed {
        val extract = Class.forName("org.robolectric.shadow.api.Shadow", true, instance.javaClass.classLoader)
            .getMethod("extract", Any::class.java)
        return Shadowed(extract.invoke(null, instance)!!)
    }
}
