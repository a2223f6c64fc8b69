/*
 * Tracks the Bluetooth adapter's on/off state and exposes it as a stream. The constructor first
 * stores the current adapter state in a subject that keeps its latest value, or OFF when the
 * device has no adapter. It then registers a receiver that pushes each state-change broadcast into
 * the same subject. Subscribers therefore always start with the latest known state and then follow
 * later changes, until close() unregisters the receiver.
 */
package app.connectivity

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.io.Closeable

class BluetoothStateMonitor(private val context: Context) : Closeable {
    /**
     * Because a BehaviorSubject keeps its last value, each new subscriber immediately receives the
     * most recent state.
     */
    private val stateSubject: BehaviorSubject<BluetoothState> = BehaviorSubject.create()
    private val stateReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null)
                    return
                if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                    // Any exception while mapping or emitting the state is swallowed, so the
                    // broadcast callback itself never throws.
                    try {
                        val state: Int =
                            intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                        val btState: BluetoothState = BluetoothState.from(state)
                        stateSubject.onNext(btState)
                        btState.toString()
                    } catch  (e: Exception) {
                    }
                }
            }
        }

    init {
        // Publish the current adapter state before listening for changes
        try {
            val manager: BluetoothManager =
                context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val adapter: BluetoothAdapter? = manager.adapter as BluetoothAdapter?
            if (adapter == null) {
                stateSubject.onNext(BluetoothState.OFF)
            } else {
                val state: BluetoothState = BluetoothState.from(adapter.state)
                stateSubject.onNext(state)
            }
        } catch  (e: Exception) {
        }
        // Registering after the seeding step makes the adapter's current state the first value in
        // the subject.
        context.registerReceiver(stateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    val isEnabled: Boolean
        /**
         * Queries the adapter afresh on each read rather than using the subject's cached state.
         */
        get () {
            val manager: BluetoothManager =
                context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val adapter: BluetoothAdapter = manager.adapter
            return adapter.isEnabled
        }

    override fun close() {
        try {
            // If the receiver is no longer registered, for example on a second close, Android
            // throws IllegalArgumentException, which is ignored.
            context.unregisterReceiver(stateReceiver)
        } catch  (e: IllegalArgumentException) {
        }
    }

    fun observeStates(): Observable<BluetoothState> {
        // hide() hands out the subject as a plain Observable, so callers cannot push states into
        // it.
        return stateSubject.hide()
    }
}
