/*
 * Tracks the active network as one of a few string labels and publishes them through a
 * BehaviorSubject, which replays the latest label to each new subscriber. Construction registers
 * this object as a network callback; onAvailable re-reads the active network's type and onLost
 * pushes none. getCurrentNetworkType reads transport capabilities on Android M and later and falls
 * back to the deprecated NetworkInfo type on older versions.
 */
package app.device

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import io.reactivex.Observable

class NetworkTypeMonitor(
    context: Context
) : ConnectivityManager.NetworkCallback() {

    companion object {
        var NONE_TYPE = "none"
        var WIFI_TYPE = "wifi"
        var MOBILE_TYPE = "mobile"
        var ETHERNET_TYPE = "ethernet"
        var BLUETOOTH_TYPE = "bluetooth"
    }

    private val networkTypeSubject: io.reactivex.subjects.BehaviorSubject<String> = io.reactivex.subjects.BehaviorSubject.create()

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * A request listing several transports matches networks that have any one of them, so
     * callbacks fire for Bluetooth, cellular, Ethernet and Wi-Fi networks.
     */
    private val networkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .build()

    init {
        connectivityManager.registerNetworkCallback(networkRequest, this)
    }

    fun getCurrentNetworkType(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            // Transports are checked in this order, so a network reporting both Wi-Fi and cellular
            // is labelled wifi; no active network gives null capabilities and so none.
            when {
                capabilities == null -> NONE_TYPE
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> WIFI_TYPE
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ETHERNET_TYPE
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> MOBILE_TYPE
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> BLUETOOTH_TYPE
                else -> getLegacyNetworkType()
            }
        } else {
            getLegacyNetworkType()
        }
    }

    @Suppress("DEPRECATION")
    private fun getLegacyNetworkType(): String {
        val networkInfo = connectivityManager.activeNetworkInfo
        // A null or disconnected NetworkInfo yields none before any type is mapped.
        return if (networkInfo != null && networkInfo.isConnected) {
            when (networkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> WIFI_TYPE
                ConnectivityManager.TYPE_MOBILE,
                ConnectivityManager.TYPE_MOBILE_DUN,
                ConnectivityManager.TYPE_MOBILE_HIPRI -> MOBILE_TYPE
                ConnectivityManager.TYPE_WIMAX -> WIFI_TYPE
                ConnectivityManager.TYPE_ETHERNET -> ETHERNET_TYPE
                ConnectivityManager.TYPE_BLUETOOTH -> "bluetooth"
                else -> NONE_TYPE
            }
        } else {
            NONE_TYPE
        }
    }

    fun observeNetworkType(): Observable<String> {
        // Pushing a fresh reading first means a subscriber gets the current label even if no
        // callback has fired yet.
        networkTypeSubject.onNext(getCurrentNetworkType())
        return networkTypeSubject
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        // The network passed in may not be the active one, so the label is re-read from the active
        // network instead of derived from the argument.
        networkTypeSubject.onNext(getCurrentNetworkType())
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        // Losing any matching network reports none even if another network stays active, until the
        // next onAvailable or observeNetworkType call re-reads it.
        networkTypeSubject.onNext(NONE_TYPE)
    }
}
