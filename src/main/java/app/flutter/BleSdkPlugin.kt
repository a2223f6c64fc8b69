package app.flutter

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class BleSdkPlugin: FlutterPlugin, MethodChannel.MethodCallHandler {
    /// The MethodChannel that will handle the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // This name must match the channel name used on the Dart side, or calls never reach this
        // handler.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "ble_sdk_plugin")

        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${android.os.Build.VERSION.RELEASE}")
        } else {
            // Any other method name reports notImplemented back to the Dart caller.
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler stops messages on this channel from reaching the plugin after
        // detach.
        channel.setMethodCallHandler(null)
    }
}
