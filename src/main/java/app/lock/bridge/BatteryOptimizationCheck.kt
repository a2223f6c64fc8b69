/*
 * Reports whether the host app is exempt from the system's battery optimizations, ignoring the
 * incoming map. It asks PowerManager about the application's own package name. It then hands a
 * Single of that Boolean to the plugin's wrapSingleForChannel under the
 * "isIgnoringBatteryOptimizations" name.
 */
package app.lock.bridge

import android.app.Activity
import android.content.Context
import android.os.PowerManager
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.HashMap

class BatteryOptimizationCheck(
    private val activity: Activity,
    private val plugin: IglooFlutterPlugin
) : (HashMap<String, Any>?) -> SingleSource<Any?> {

    override fun invoke(map: HashMap<String, Any>?): SingleSource<Any?> {
        val powerManager: PowerManager =
            activity.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager

        // Read once during invoke, so the emitted value reflects the state when invoke ran, not
        // when the Single is later subscribed.
        val ignoringBatteryOptimizations: Boolean =
            powerManager.isIgnoringBatteryOptimizations(activity.applicationContext.packageName)

        return plugin.wrapSingleForChannel(
            Single.just(ignoringBatteryOptimizations),
            "isIgnoringBatteryOptimizations"
        )
    }
}
