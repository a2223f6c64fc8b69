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
 * or its stop action comes. Each result is printed as it arrives. `${N.path}` in a line stands for a value of action
 * N's first result (N as printed), e.g. `${4.data[0]._id}` for the id a listing got from the back end. A line
 * {"card": "HEX"} holds a key card with that uid to the stand-in lock's reader.
 * Run: mvn -B test -Dtest=PluginRun -Dactions=FILE -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class PluginRun {
  @Test
  fun run() {
    val file = System.getProperty("actions") ?: return println("PluginRun: name the actions file with -Dactions=FILE")
    if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
    val host = PluginHost(System.getProperty("lock") ?: "IGB4A1B2C3")
    val results = mutableListOf<PluginHost.Call>()
    File(file).readLines().filter { it.isNotBlank() }.forEach { line ->
      val json = JSONObject(REF.replace(line) { valueOf(results[it.groupValues[1].toInt() - 1].message, it.groupValues[2]) })
      if (json.has("card")) return@forEach host.event {
        host.lock.presentCard(json.getString("card").chunked(2).map { it.toInt(16).toByte() }.toByteArray())
      }
      results += host.run(json.getString("action"), (json.optJSONArray("args") ?: "[]").toString(), print = true)
    }
    host.close()
  }

  /** The value at [path] (`.name` and `[index]` steps) in the JSON [message]. */
  private fun valueOf(message: String, path: String): String =
    STEP.findAll(path).fold(JSONTokener(message).nextValue()) { value, step ->
      if (step.groupValues[1].isNotEmpty()) (value as JSONObject).get(step.groupValues[1])
      else (value as JSONArray).get(step.groupValues[2].toInt())
    }.toString()

  companion object {
    val REF = Regex("\\$\\{(\\d+)([^}]*)}")
    val STEP = Regex("\\.(\\w+)|\\[(\\d+)]")
  }
}
