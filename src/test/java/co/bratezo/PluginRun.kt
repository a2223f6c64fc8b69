package co.bratezo

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import co.bratezo.igloolibs.bluetooth.LockService
import keystorestub.AndroidKeyStoreProvider
import lockstub.StandInLock
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.CordovaPreferences
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendServer
import java.io.File
import java.time.Duration

/**
 * The host's part of a run: starts the plug-in the way Cordova does (an Activity, Cordova's
 * CordovaInterfaceImpl and CordovaPreferences, the plug-in's privateInitialize and execute), with its
 * ApiEndpoint preference pointing at the back-end stand-in on loopback and a factory-new stand-in lock in range
 * (name IGB4A1B2C3, or -Dlock=NAME), then runs the actions of the file
 * named by -Dactions, one JSON object a line ({"action": "login", "args": ["a@b.c", "pw", 1, "en"]}), in order.
 * It waits for each action's first result (for a one-shot action, its only one); a keep-callback stream goes on
 * printing while the next lines run, until it ends or its stop action comes. Each result is printed as it arrives.
 * Run: mvn -B test -Dtest=PluginRun -Dactions=FILE -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class PluginRun {
  @Test
  fun run() {
    val file = System.getProperty("actions") ?: return println("PluginRun: name the actions file with -Dactions=FILE")
    if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
    AndroidKeyStoreProvider.install()
    val server = BackendServer.start(0)
    val activity = hostActivity()
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    // A device has an ANDROID_ID, which login sends; Robolectric's starts empty.
    android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver,
      android.provider.Settings.Secure.ANDROID_ID, "5f3e2a1b9c8d7e6f")
    val adapter = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    shadowOf(adapter).setEnabled(true)
    StandInLock(System.getProperty("lock") ?: "IGB4A1B2C3", "E1:2D:7A:00:10:01", null).install(adapter)
    // Android's part of IglooApi.init's startService and bindService: the lock service created and its binder handed
    // to whoever binds it.
    val lockService = Robolectric.buildService(LockService::class.java).create().get()
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
      ComponentName(RuntimeEnvironment.getApplication(), LockService::class.java), lockService.onBind(null))
    val preferences = CordovaPreferences().apply { set("ApiEndpoint", "http://127.0.0.1:${server.port()}/v2/") }
    val plugin = BratezoPlugin()
    plugin.privateInitialize("BratezoPlugin", CordovaInterfaceImpl(activity), null, preferences)
    val calls = mutableListOf<Call>()
    File(file).readLines().filter { it.isNotBlank() }.forEachIndexed { i, line ->
      val json = JSONObject(line)
      val action = json.getString("action")
      // A stop action ends the stream it stops.
      STREAMS[action]?.let { stream -> calls.filter { it.id.endsWith(" $stream") }.forEach { it.done = true } }
      val call = Call("${i + 1} $action").also { calls += it }
      val args = json.optJSONArray("args") ?: JSONArray()
      println("> ${call.id} $args")
      if (!plugin.execute(action, args, call)) {
        println("${call.id} -> no such action"); call.done = true
      }
      waitFor { call.results > 0 || call.done }
    }
    waitFor { calls.all { it.done } }
    plugin.onDestroy()
    server.stop()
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
   *  60 s pass. */
  private fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
    while (!condition() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
      Thread.sleep(5)
    }
  }

  companion object {
    /** The streaming actions' stop actions, and the actions whose streams they stop. */
    val STREAMS = mapOf("stopScanDevices" to "startScanDevices", "stopAddKeyCards" to "startAddKeyCards",
      "stopAddFingerprint" to "addFingerprint", "stopSetWifiConfig" to "setWifiConfig")
  }

  /** A callback context that prints what the plug-in sends instead of handing it to a web view. */
  class Call(val id: String) : CallbackContext(id, null) {
    @Volatile var results = 0
    @Volatile var done = false

    override fun sendPluginResult(result: PluginResult) {
      println("$id -> ${PluginResult.Status.values()[result.status]} ${result.message}")
      results++
      if (!result.keepCallback) done = true
    }
  }
}
