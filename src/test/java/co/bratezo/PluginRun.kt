package co.bratezo

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Starts the plug-in through [PluginHost] (a factory-new stand-in lock named IGB4A1B2C3, or -Dlock=NAME, in range;
 * -Dv4lock=NAME puts a simulated legacy (V4) lock of that name in range too) and runs the actions of the file named
 * by -Dactions, one JSON object a line ({"action": "login", "args": ["a@b.c", "pw", 1, "en"]}), in order. It waits
 * for each action's first result (for a one-shot action, its only one); a keep-callback stream goes on printing
 * while the next lines run, until it ends or its stop action comes. Each result is printed as it arrives.
 * An argument string "$N.path" stands for what the Nth action answered at that path ("$5.data.0._id": the _id
 * of the first element of the data array of action 5's answer), for ids the back end hands out.
 * Run: mvn -B test -Dtest=PluginRun -Dactions=FILE -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class PluginRun {
  @Test
  fun run() {
    val file = System.getProperty("actions") ?: return println("PluginRun: name the actions file with -Dactions=FILE")
    if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
    val host = PluginHost(System.getProperty("lock") ?: "IGB4A1B2C3", System.getProperty("v4lock"))
    File(file).readLines().filter { it.isNotBlank() }.forEach { line ->
      val json = JSONObject(line)
      host.run(json.getString("action"), resolve(json.optJSONArray("args") ?: JSONArray(), host).toString(), print = true)
    }
    host.close()
  }

  private fun resolve(value: Any, host: PluginHost): Any = when (value) {
    is JSONArray -> JSONArray().also { a -> (0 until value.length()).forEach { a.put(resolve(value.get(it), host)) } }
    is JSONObject -> JSONObject().also { o -> value.keys().forEach { o.put(it, resolve(value.get(it), host)) } }
    is String -> Regex("""\$(\d+)((?:\.[^.]+)*)""").matchEntire(value)?.let { ref ->
      ref.groupValues[2].split('.').drop(1).fold(JSONTokener(host.calls[ref.groupValues[1].toInt() - 1].message).nextValue()) { v, k ->
        if (v is JSONArray) v.get(k.toInt()) else (v as JSONObject).get(k)
      }
    } ?: value
    else -> value
  }
}
