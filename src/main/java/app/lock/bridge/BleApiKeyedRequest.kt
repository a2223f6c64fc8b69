/*
 * Holds the PIN values and an optional validity window, then runs changePin for the given key on
 * the plugin's LockCommandController.
 */
package app.lock.bridge

import api.user.EKeyInfo
import app.lock.pairing.LockCommandController
import app.retry.TimeUnits
import io.reactivex.CompletableSource

class BleApiKeyedRequest(
    private val plugin: IglooFlutterPlugin,
    private val oldPin: String,
    private val newPin: String,
    private val confirmPin: String,
    private val startTimeMillis: Long?,
    private val endTimeMillis: Long?
) : (EKeyInfo) -> CompletableSource {

    override fun invoke(key: EKeyInfo): CompletableSource {
        val bleApi: LockCommandController = plugin.bleApi
        // Times arrive in milliseconds but are converted to seconds for changePin; a null bound
        // stays null instead of being converted.
        val startSeconds: Long? = startTimeMillis?.let { TimeUnits.millisToSeconds(it) };
        val endSeconds: Long? = endTimeMillis?.let { TimeUnits.millisToSeconds(it) };
        return bleApi.changePin(key, oldPin, newPin, confirmPin, startSeconds, endSeconds)
    }
}
