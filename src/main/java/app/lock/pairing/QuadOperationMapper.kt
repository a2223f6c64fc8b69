/*
 * Builds a V4 eKey from lock name, hardware id, access key id and eKey name fixed at construction,
 * in that order; the LegacyLock argument, aliased as LegacyLockOperations, only triggers the
 * mapping.
 */
package app.lock.pairing

import api.user.EKeyInfo
import co.bratezo.legacy.ble.LegacyLock as LegacyLockOperations
import kotlin.jvm.internal.Lambda

class QuadOperationMapper(
    private val lockName: String,
    private val hardwareId: String,
    private val accessKeyId: String,
    private val ekeyName: String
) : Lambda<EKeyInfo.V4EKey>(1), (LegacyLockOperations) -> EKeyInfo.V4EKey {
    override operator fun invoke(it: LegacyLockOperations): EKeyInfo.V4EKey {
        return EKeyInfo.V4EKey(lockName, hardwareId, accessKeyId, ekeyName)
    }
}
