/*
 * Checks that two Flutter plug-ins answer on their own channel names. Each plug-in is attached to
 * a new messenger. One call then asks for the platform version and a second asks for a method no
 * plug-in handles. The replies are kept in call order so they can be compared as a list.
 */
package app.flutter

import android.os.Build
import corePlugin.CorePlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlutterPluginsTest {
  private fun replies(plugin: FlutterPlugin, channelName: String): List<String> {
    val messenger = BinaryMessenger()
    plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(messenger))
    val out = mutableListOf<String>()
    for (method in listOf("getPlatformVersion", "unknownMethod")) {
      // Both replies must be in out by the time replies returns, because the assertions read the
      // list straight away.
      MethodChannel(messenger, channelName).invokeMethod(method, object : MethodChannel.Result {
        override fun success(result: Any?) { out += "success $result" }
        override fun notImplemented() { out += "notImplemented" }
      })
    }
    return out
  }

  @Test
  fun bleSdkPluginAnswersPlatformVersionAndNotImplemented() {
    assertEquals(listOf("success Android ${Build.VERSION.RELEASE}", "notImplemented"),
      replies(BleSdkPlugin(), "ble_sdk_plugin"))
  }

  @Test
  fun corePluginAnswersPlatformVersionAndNotImplemented() {
    assertEquals(listOf("success Android ${Build.VERSION.RELEASE}", "notImplemented"),
      replies(CorePlugin(), "core"))
  }
}
