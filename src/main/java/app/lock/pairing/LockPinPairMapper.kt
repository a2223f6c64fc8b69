/*
 * Maps any IglooLock to a V5 eKey carrying the fixed lock name and hardware id; the access key and
 * eKey name fields stay empty.
 */
package app.lock.pairing

import api.user.EKeyInfo
import co.bratezo.ble.lock.IglooLock
import kotlin.jvm.internal.Lambda

class LockPinPairMapper(
    private val lockName: String,
    private val hardwareId: String
) : Lambda<EKeyInfo.V5EKey>(1), (IglooLock) -> EKeyInfo.V5EKey {
    override operator fun invoke(it: IglooLock): EKeyInfo.V5EKey {
        return EKeyInfo.V5EKey(lockName, hardwareId, "", "")
    }
}
