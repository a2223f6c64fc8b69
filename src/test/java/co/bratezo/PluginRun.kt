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
 * -Dv4lock=NAME puts a simulated legacy (V4) lock of that name in range too, -Dbridge=NAME a stand-in bridge) and
 * runs the actions of the file named by -Dactions, one JSON object a line ({"action": "login", "args": ["a@b.c", "pw", 1, "en"]}), in order. It waits
 * for each action's first result (for a one-shot action, its only one); a keep-callback stream goes on printing
 * while the next lines run, until it ends or its stop action comes. Each result is printed as it arrives.
 * Ids the back end hands out are passed on by reference: `${N.path}` in an argument names a value of the first
 * result of action N (as printed; a stream's first result may come after the line ran), or of the line that said "as": "N"; the path steps through object fields and
 * array indexes (`${4.data.0._id}`). An argument that is a reference alone takes the value as it is (an object
 * stays an object). A line {"card": "HEX"} holds a key card with that uid to the stand-in lock's reader.
 * Run: mvn -B test -Dtest=PluginRun -Dactions=FILE -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class PluginRun {
  private val kept = mutableMapOf<String, PluginHost.Call>()

  @Test
  fun run() {
    val file = System.getProperty("actions") ?: return println("PluginRun: name the actions file with -Dactions=FILE")
    if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
    val host = PluginHost(System.getProperty("lock") ?: "IGB4A1B2C3", System.getProperty("v4lock"), bridgeName = System.getProperty("bridge"))
    File(file).readLines().filter { it.isNotBlank() }.forEach { line ->
      val json = JSONObject(line)
      if (json.has("card")) return@forEach host.event {
        host.lock.presentCard(json.getString("card").chunked(2).map { it.toInt(16).toByte() }.toByteArray())
      }
      val call = host.run(json.getString("action"), resolve(json.optJSONArray("args") ?: JSONArray()).toString(), print = true)
      kept[host.calls.size.toString()] = call
      if (json.has("as")) kept[json.getString("as")] = call
    }
    host.close()
  }

  /** [value] with its references replaced by what they name. */
  private fun resolve(value: Any): Any = when (value) {
    is JSONArray -> JSONArray().also { a -> (0 until value.length()).forEach { a.put(resolve(value.get(it))) } }
    is JSONObject -> JSONObject().also { o -> value.keys().forEach { o.put(it, resolve(value.get(it))) } }
    is String -> REF.matchEntire(value)?.let { valueOf(it.groupValues[1]) }
      ?: REF.replace(value) { valueOf(it.groupValues[1]).toString() }
    else -> value
  }

  private fun valueOf(reference: String): Any {
    val path = reference.split(".")
    val answer = kept[path[0]]?.results?.firstOrNull()?.let { JSONTokener(it.message).nextValue() }
    return path.drop(1).fold(answer) { at, step -> (at as? JSONObject)?.opt(step) ?: (at as? JSONArray)?.opt(step.toInt()) }
      ?: error("PluginRun: nothing at \${$reference}")
  }

  companion object {
    val REF = Regex("""\$\{([^}]+)}""")
  }
}
