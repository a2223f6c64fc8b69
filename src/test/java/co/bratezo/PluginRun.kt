package co.bratezo

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Starts the plug-in through [PluginHost] (a factory-new stand-in lock named IGB4A1B2C3, or -Dlock=NAME, in range)
 * and runs the actions of the file named by -Dactions, one JSON object a line
 * ({"action": "login", "args": ["a@b.c", "pw", 1, "en"]}), in order. It waits for each action's first result (for a
 * one-shot action, its only one); a keep-callback stream goes on printing while the next lines run, until it ends
 * or its stop action comes. Each result is printed as it arrives.
 * A line with "as": "NAME" keeps its first result (JSON) under NAME; a later line's args may name a value in it as
 * ${NAME.field.0.field} (object fields and array indexes), the way an app passes on an id it was answered with.
 * Run: mvn -B test -Dtest=PluginRun -Dactions=FILE -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class PluginRun {
  @Test
  fun run() {
    val file = System.getProperty("actions") ?: return println("PluginRun: name the actions file with -Dactions=FILE")
    if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
    val host = PluginHost(System.getProperty("lock") ?: "IGB4A1B2C3")
    val kept = mutableMapOf<String, Any?>()
    File(file).readLines().filter { it.isNotBlank() }.forEach { line ->
      val json = JSONObject(line)
      val args = (json.optJSONArray("args") ?: JSONArray()).toString().replace(Regex("""\$\{([^}]+)}""")) { ref ->
        val path = ref.groupValues[1].split(".")
        val value = path.drop(1).fold(kept[path[0]]) { at, key -> (at as? JSONObject)?.opt(key) ?: (at as? JSONArray)?.opt(key.toInt()) }
        JSONObject.quote(value?.toString() ?: error("PluginRun: nothing at ${ref.value}")).trim('"')
      }
      val call = host.run(json.getString("action"), args, print = true)
      if (json.has("as") && call.results.isNotEmpty()) kept[json.getString("as")] = JSONTokener(call.message).nextValue()
    }
    host.close()
  }
}
