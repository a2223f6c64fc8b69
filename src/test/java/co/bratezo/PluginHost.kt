package co.bratezo

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import co.bratezo.ble.service.BleService
import co.bratezo.igloolibs.bluetooth.LockService
import keystorestub.AndroidKeyStoreProvider
import lockstub.StandInLock
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.CordovaPreferences
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendServer
import vf.SimulatedV4Lock
import java.time.Duration

/**
 * The host's part, under Robolectric: starts the plug-in the way Cordova does (an Activity, Cordova's
 * CordovaInterfaceImpl and CordovaPreferences, the plug-in's privateInitialize and execute), with its
 * ApiEndpoint preference pointing at the back-end stand-in on loopback and a stand-in lock named [lockName] in
 * range, factory-new or paired under [adminKey], a factory-new simulated legacy (V4) lock named [v4LockName] too
 * when one is named, and a factory-new stand-in bridge (lock type BRIDGE) named [bridgeName] when one is named.
 * [PluginRun] and the job tests run actions through it.
 */
class PluginHost(lockName: String = "IGB4A1B2C3", v4LockName: String? = null, adminKey: ByteArray? = null, bridgeName: String? = null) {
  val server: BackendServer
  val lock: StandInLock
  val bridge: StandInLock?
  val v4Lock = v4LockName?.let { SimulatedV4Lock(it, "C4:4F:33:00:20:01").apply { comeIntoRange() } }
  val plugin = BratezoPlugin()
  /** The lock service that IglooApi.init starts and binds. */
  val lockService: LockService
  val calls = mutableListOf<Call>()

  init {
    // Each host is a new app process; Robolectric keeps a JVM's statics from test to test, so the locks an earlier
    // host saw (and their GATT links) go from the BLE SDK's lock registry, as a process would start without them.
    (co.bratezo.ble.lock.IglooLock.LockRegistry::class.java.getDeclaredField("locks").apply { isAccessible = true }
      .get(null) as MutableSet<*>).clear()
    AndroidKeyStoreProvider.install()
    server = BackendServer.start(0)
    val activity = hostActivity()
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    // A device has an ANDROID_ID, which login sends; Robolectric's starts empty.
    android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver,
      android.provider.Settings.Secure.ANDROID_ID, "5f3e2a1b9c8d7e6f")
    val adapter = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    shadowOf(adapter).setEnabled(true)
    lock = StandInLock(lockName, "E1:2D:7A:00:10:01", adminKey).also { it.install(adapter) }
    bridge = bridgeName?.let { StandInLock(it, "E1:2D:7A:00:10:02", null, StandInLock.BRIDGE).also { b -> b.install(adapter) } }
    // Android's part of IglooApi.init's startService and bindService: the lock service's binder handed to whoever
    // binds it, and the service created once init has asked for it, before the binder reaches IglooApi.
    val service = Robolectric.buildService(LockService::class.java)
    lockService = service.get()
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
      ComponentName(RuntimeEnvironment.getApplication(), LockService::class.java), lockService.onBind(null))
    val preferences = CordovaPreferences().apply { set("ApiEndpoint", "http://127.0.0.1:${server.port()}/v2/") }
    plugin.privateInitialize("BratezoPlugin", CordovaInterfaceImpl(activity), null, preferences)
    service.create()
  }

  /** Runs [action] with [args] (JSON) through execute and waits for its first result (a stream that waits on the
   *  lock, such as key cards, at most 5 s); a stop action ends the stream it stops. */
  fun run(action: String, args: String = "[]", print: Boolean = false): Call {
    STREAMS[action]?.let { stream -> calls.filter { it.action == stream }.forEach { it.done = true } }
    val call = Call(action, "${calls.size + 1} $action", print).also { calls += it }
    if (print) println("> ${call.id} $args")
    if (!plugin.execute(action, JSONArray(args), call)) {
      if (print) println("${call.id} -> no such action")
      call.done = true
    }
    waitFor(if (action in STREAMS.values) 5_000 else 60_000) { call.results.isNotEmpty() || call.done }
    return call
  }

  /** Runs [action] as [run] does, asserts that its first result is OK, and answers that result's message. */
  fun ok(action: String, args: String = "[]"): String =
    run(action, args).also { assertEquals("$action: ${it.results.map { r -> r.message }}", PluginResult.Status.OK, it.status) }.message

  /** Runs [action] as [run] does, asserts that its first result is an error, and answers its payload as "source status". */
  fun error(action: String, args: String = "[]"): String =
    JSONObject(run(action, args).also { assertEquals(it.message, PluginResult.Status.ERROR, it.status) }.message)
      .let { "${it.getString("source")} ${it.getInt("status")}" }

  /** Makes something happen at the lock or the device (a card held to the reader, a move), then waits for a stream
   *  to answer it, at most 5 s. */
  fun event(happening: () -> Unit) {
    val before = calls.sumOf { it.results.size }
    happening()
    waitFor(5_000) { calls.sumOf { it.results.size } > before }
  }

  /** Waits for every stream to end, then drops the lock connections still held (the lock SDK's handshake state is one
   *  for the process, as its locks are), and stops the plug-in and the back end. */
  fun close() {
    waitFor { calls.all { it.done } }
    lockService.disconnectAll()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    plugin.onDestroy()
    server.stop()
    v4Lock?.leaveRange()
  }

  /**
   * The app's Activity as Cordova hands it to a plug-in. AppCompat's own attach needs the app's generated
   * AppCompat resources, which a plug-in's host build makes and this one doesn't: the Activity gets the
   * application as its base context instead, which is all the plug-in uses of it (package, services, UI thread).
   */
  private fun hostActivity(): AppCompatActivity {
    val activity = object : AppCompatActivity() {}
    ContextWrapper::class.java.getDeclaredField("mBase").apply { isAccessible = true }
      .set(activity, RuntimeEnvironment.getApplication())
    return activity
  }

  /** Runs the main looper, where the plug-in posts its results, moving its clock on, until [condition] holds or
   *  [millis] pass. */
  fun waitFor(millis: Long = 60_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!condition() && System.currentTimeMillis() < end) {
      startRequestedServices()
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
      Thread.sleep(5)
    }
  }

  private var servicesSeen = 0

  /** Android's part of startService for the DFU service: the service created and each new intent handed to it, which
   *  it handles on its own worker thread. */
  private fun startRequestedServices() {
    val started = shadowOf(RuntimeEnvironment.getApplication()).allStartedServices
    started.drop(servicesSeen).filter { it.component?.className == BleService::class.java.name }
      .forEach { Robolectric.buildService(BleService::class.java, it).create().startCommand(0, 1) }
    servicesSeen = started.size
  }

  companion object {
    /** The streaming actions' stop actions, and the actions whose streams they stop. */
    val STREAMS = mapOf("stopScanDevices" to "startScanDevices", "stopAddKeyCards" to "startAddKeyCards",
      "stopAddFingerprint" to "addFingerprint", "stopSetWifiConfig" to "setWifiConfig")
  }

  /** A callback context that keeps (and, for a run, prints) what the plug-in sends instead of handing it to a web
   *  view. */
  class Call(val action: String, val id: String, private val print: Boolean) : CallbackContext(id, null) {
    val results = java.util.concurrent.CopyOnWriteArrayList<PluginResult>()
    @Volatile var done = false

    val status get() = PluginResult.Status.values()[results.first().status]
    val message: String get() = results.first().message

    override fun sendPluginResult(result: PluginResult) {
      if (print) println("$id -> ${PluginResult.Status.values()[result.status]} ${result.message}")
      results += result
      if (!result.keepCallback) done = true
    }
  }
}
