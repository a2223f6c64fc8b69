/*
 * Error kinds, each with a fixed numeric code from 1 to 4, which the bridge sends to Dart in
 * result maps where 0 means success.
 */
package calvavex.rx_flutter_plugin

internal sealed class PluginException(val code: Int, message: String?):
    Exception(message) {
    internal class InvalidObservableType(message: String? = null):
        PluginException(1, message)

    internal class ObservableState(message: String? = null):
        PluginException(2, message)

    internal class ObservableNotAvailable(message: String? = null):
        PluginException(3, message)

    internal class ObservableThrown(message: String? = null):
        PluginException(4, message)

}
