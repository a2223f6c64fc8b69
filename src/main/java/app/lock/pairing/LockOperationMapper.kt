/*
 * Builds a V5 eKey from the lock name, hardware id and eKey name captured at construction; the
 * third field is empty and the IglooLock is ignored.
 */
package app.lock.pairing

import api.user.EKeyInfo
import co.bratezo.ble.lock.IglooLock
import kotlin.jvm.internal.Lambda

class LockOperationMapper(
    private val lockName: String,
    private val hardwareId: String,
    private val ekeyName: String
) : Lambda<EKeyInfo.V5EKey>(1), (IglooLock) -> EKeyInfo.V5EKey {
    override operator fun invoke(it: IglooLock): EKeyInfo.V5EKey {
        return EKeyInfo.V5EKey(lockName, hardwareId, "", ekeyName)
    }
}
