package co.bratezo

import org.json.JSONObject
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
 * Run: mvn -B test -Dtest=PluginRun -Dactions=FILE -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class PluginRun {
  @Test
  fun run() {
    val file = System.getProperty("actions") ?: return println("PluginRun: name the actions file with -Dactions=FILE")
    if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
    val host = PluginHost(System.getProperty("lock") ?: "IGB4A1B2C3")
    File(file).readLines().filter { it.isNotBlank() }.forEach { line ->
      val json = JSONObject(line)
      host.run(json.getString("action"), (json.optJSONArray("args") ?: "[]").toString(), print = true)
    }
    host.close()
  }
}
