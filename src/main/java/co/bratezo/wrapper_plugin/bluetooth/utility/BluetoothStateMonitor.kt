/*
 * Keeps the current Bluetooth adapter state in a replaying subject and shares it as a read-only
 * stream. The constructor first seeds the subject from the adapter's present state, then registers
 * a broadcast receiver that pushes every later state change into the same subject. Subscribers get
 * the latest state at once and then each change. The caller owns the registration and must call
 * close to unregister the receiver.
 */
package co.bratezo.wrapper_plugin.bluetooth.utility

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import java.io.Closeable

/**
 * Monitors bluetooth state and exposes it as stream
 */
class BluetoothStateMonitor(private val context: Context) : Closeable {
    /**
     * Holds only the latest state; it stays empty if seeding in the constructor fails, until the
     * first change broadcast arrives.
     */
    private val stateSubject = io.reactivex.subjects.BehaviorSubject.create<BluetoothState>()

    /**
     * Listens for adapter state changes and pushes each new state into the subject
     */
    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return

            if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                try {
                    val stateValue = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR
                    )
                    // A missing extra defaults to ERROR, which fromValue rejects; the exception is
                    // logged and nothing is emitted.
                    val state = BluetoothState.fromValue(stateValue)
                    stateSubject.onNext(state)
                    "Received new bluetooth state: $state"
                } catch (e: Exception) {
                    (timber.log.Timber.w(
                        e,
                        "Error occurred processing bluetooth state from broadcast."
                    ))
                }
            }
        }
    }

    init {
        try {
            val bt: BluetoothManager =
                context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

            // Seeding comes before registration so subscribers have a value even if no change
            // broadcast ever arrives; a device with no adapter reads as OFF.
            stateSubject.onNext(
                if (bt.adapter == null) {
                    BluetoothState.OFF
                } else {
                    BluetoothState.fromValue(bt.adapter.state)
                }
            )
        } catch (e: Exception) {
            (timber.log.Timber.w(
                e, "Error occurred on initialization of ${BluetoothStateMonitor::class.java.simpleName}"
            ))
        }

        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Android 14 (API 34) and above gets the RECEIVER_NOT_EXPORTED flag
        if (Build.VERSION.SDK_INT >= 34) {
            context.registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(stateReceiver, filter)
        }
    }

    /**
     * hide keeps callers from pushing their own states into the subject.
     */
    fun observeState() = stateSubject.hide()

    override fun close() {
        // Call once: after this no more states are emitted, and unregistering a receiver that was
        // already removed throws IllegalArgumentException.
        context.unregisterReceiver(stateReceiver)
    }
}
