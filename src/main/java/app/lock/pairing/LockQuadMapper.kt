/*
 * Builds a V5 eKey from four values fixed at construction, passed in the order lock name, hardware
 * id, access key id, eKey name; the IglooLock input is not read.
 */
package app.lock.pairing

import api.user.EKeyInfo
import co.bratezo.ble.lock.IglooLock
import kotlin.jvm.internal.Lambda

class LockQuadMapper(
    private val lockName: String,
    private val hardwareId: String,
    private val accessKeyId: String,
    private val ekeyName: String
) : Lambda<EKeyInfo.V5EKey>(1), (IglooLock) -> EKeyInfo.V5EKey {
    override operator fun invoke(it: IglooLock): EKeyInfo.V5EKey {
        return EKeyInfo.V5EKey(lockName, hardwareId, accessKeyId, ekeyName)
    }
}
