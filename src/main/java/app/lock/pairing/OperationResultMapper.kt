/*
 * Builds a V4 eKey from the constructor's lock name, hardware id and eKey name, leaving the third
 * field empty; the LegacyLock argument, imported as LegacyLockOperations, is not read.
 */
package app.lock.pairing

import api.user.EKeyInfo
import co.bratezo.legacy.ble.LegacyLock as LegacyLockOperations
import kotlin.jvm.internal.Lambda

class OperationResultMapper(
    private val lockName: String,
    private val hardwareId: String,
    private val ekeyName: String
) : Lambda<EKeyInfo.V4EKey>(1), (LegacyLockOperations) -> EKeyInfo.V4EKey {
    override operator fun invoke(it: LegacyLockOperations): EKeyInfo.V4EKey {
        return EKeyInfo.V4EKey(lockName, hardwareId, "", ekeyName)
    }
}
