/*
 * Asks the plugin's LockCommandController, read on each call, to disconnect the device named by
 * the key's lockName.
 */
package app.lock.bridge

import api.user.EKeyInfo
import app.lock.pairing.LockCommandController
import io.reactivex.CompletableSource

class BleApiKeyCall(private val plugin: IglooFlutterPlugin) : (EKeyInfo) -> CompletableSource {

    override fun invoke(key: EKeyInfo): CompletableSource {
        val bleApi: LockCommandController = plugin.bleApi
        return bleApi.disconnectDevice(key.lockName)
    }
}
