package app.flutter

import corePlugin.CorePlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Does the Flutter host's part for the two template plug-ins: attaches each one, sends
 * getPlatformVersion and another method on its channel, prints the replies, detaches.
 * Run: mvn -o -B test -Dtest=FlutterHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class FlutterHostExample {
  @Test
  fun run() {
    val messenger = BinaryMessenger()
    val binding = FlutterPlugin.FlutterPluginBinding(messenger)
    for ((plugin, channelName) in listOf(BleSdkPlugin() to "ble_sdk_plugin", CorePlugin() to "core")) {
      plugin.onAttachedToEngine(binding)
      val channel = MethodChannel(messenger, channelName)
      for (method in listOf("getPlatformVersion", "getBatteryLevel")) {
        channel.invokeMethod(method, object : MethodChannel.Result {
          override fun success(result: Any?) = println("$channelName $method -> success: $result")
          override fun notImplemented() = println("$channelName $method -> notImplemented")
        })
      }
      plugin.onDetachedFromEngine(binding)
    }
  }
}
