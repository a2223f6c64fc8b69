/*
 * Reports whether device location is switched on, both as a property and to registered callbacks.
 * The providers-changed receiver is registered when the first callback is added and unregistered
 * when the last one is removed. Each matching broadcast re-reads isEnabled and passes the result
 * to every callback. observe() wraps this in an Observable: subscribing adds a callback and
 * disposing removes it. Each callback also receives the current value as soon as it is added.
 */
package app.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import io.reactivex.Observable
import java.io.Closeable
import java.util.ArrayList

class LocationStateMonitor(private val context: Context) : Closeable {
    private val providersFilter: IntentFilter =
        IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
    /**
     * Guarded by the synchronized methods; whether it is empty decides whether the receiver is
     * registered.
     */
    private val observers: MutableList<(Boolean) -> Unit> = ArrayList<(Boolean) -> Unit>()
    private val providersReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null && LocationManager.PROVIDERS_CHANGED_ACTION == intent.action) {
                    notifyObservers(isEnabled)
                }
            }
        }

    override fun close() {
        // Skips unregistering when no observer was ever added, since the receiver is registered
        // only while this list is non-empty.
        if (!observers.isEmpty()) {
            context.unregisterReceiver(providersReceiver)
        }
        observers.clear()
    }

    @Synchronized
    fun addObserver(observer: (Boolean) -> Unit) {
        // The receiver stays registered only while there are observers
        if (observers.isEmpty()) {
            // The emptiness check runs before adding, so only the first observer triggers
            // registration.
            context.registerReceiver(providersReceiver, providersFilter)
        }
        observers.add(observer)
        // Gives the new observer the current value without waiting for a broadcast.
        observer.invoke(isEnabled)
    }

    @Synchronized
    private fun notifyObservers(isEnabled: Boolean) {
        // Iterates over a copy so that a callback which removes itself, such as a disposed
        // observe() stream, cannot break the loop. An exception from one callback does not stop
        // the others.
        for (observer in ArrayList(observers)) {
            try {
                observer.invoke(isEnabled)
            } catch (e: Exception) {
            }
        }
    }

    val isEnabled: Boolean
        get() {
            val manager: LocationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // From API 28 the system location switch is read directly; on older versions, location
            // counts as on if either the network or the GPS provider is enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return manager.isLocationEnabled
            }

            return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }

    fun observe(): Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            val observer: (Boolean) -> Unit =
                { enabled -> if (!emitter.isDisposed) emitter.onNext(enabled) }

            // The cancellable is set before addObserver, so disposal even during the initial
            // emission removes the observer.
            emitter.setCancellable { this@LocationStateMonitor.removeObserver(observer) }

            addObserver(observer)
        }
    }

    @Synchronized
    fun removeObserver(observer: (Boolean) -> Unit) {
        // If this empties the list, the receiver is unregistered; the exception thrown when it was
        // not registered is ignored.
        observers.remove(observer)
        if (observers.isEmpty()) {
            try {
                context.unregisterReceiver(providersReceiver)
            } catch (e: IllegalArgumentException) {
            }
        }
    }
}
