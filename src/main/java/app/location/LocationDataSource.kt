package app.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

/**
 * The device's location fixes from the platform's GPS and network providers, while subscribed;
 * LATEST keeps only the newest fix when the consumer lags. A missing location permission ends the
 * flow with the SecurityException.
 */
class LocationDataSource(private val context: Context) {

    @SuppressLint("MissingPermission")
    val locationFlow: Flowable<Location> = Flowable.create({ emitter ->
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val listener = LocationListener { location -> emitter.onNext(location) }
        emitter.setCancellable { manager.removeUpdates(listener) }
        try {
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                if (manager.allProviders.contains(provider)) {
                    manager.requestLocationUpdates(provider, 1000L, 0f, listener, Looper.getMainLooper())
                }
            }
        } catch (e: SecurityException) {
            emitter.onError(e)
        }
    }, BackpressureStrategy.LATEST)
}
