package co.bratezo.igloolibs.db

import app.ble.v4.LockKey
import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.V5AdminKey
import co.bratezo.wrapper_plugin.db.model.RealmExtendedKey

/**
 * Converts a lock key to its stored form. A V4 key keeps its admin key fields, a V5 key its admin key
 * and password bytes; the stored type says which.
 */
object IglooKeyMapper {

    fun toRealm(key: MergedKey): RealmExtendedKey = when (key) {
        is MergedKey.V4 -> RealmExtendedKey(
            key._id, key.lockName, key.key.lockMac, "", MergedKey.Type.V4.name,
            key.key.lockKey, key.key.adminPassword, key.key.keyId, key.key.roomId, key.key.aesKeyStr,
            key.key.orgId, key.key.groupId, key.key.scene, key.key.protocolVersion, key.key.protocolType,
            key.key.adminPasswordV4, key.key.lockKeyV4, key.key.lockFlagPos, null
        )
        is MergedKey.V5 -> RealmExtendedKey(
            key._id, key.lockName, null, "", MergedKey.Type.V5.name,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null
        ).apply {
            adminKey = key.key.adminKey
            password = key.key.password
            quickUnlockEnabled = key.quickUnlockEnabled
        }
        is MergedKey.V5EKey -> throw WrapperException.DatabaseException("An eKey is not stored.")
    }
}

/**
 * The stored key as the lock key it was saved from.
 */
internal fun RealmExtendedKey.toMergedKey(): MergedKey = when (getType()) {
    MergedKey.Type.V4.name -> MergedKey.V4(
        LockKey.Admin(
            getLockName(), getLockMac()!!, getLock_key()!!, getAdmin_ps()!!, getKey_id()!!, getRoom_id()!!,
            getAes_key_str()!!, getOrg_id()!!, getGroup_id()!!, getScene()!!, getProtocol_version()!!,
            getProtocol_type()!!, getAdmin_ps_v4()!!, getLock_key_v4()!!, getLock_flag_pos()!!
        ),
        getLockName(),
        get_id()
    )
    MergedKey.Type.V5.name -> MergedKey.V5(V5AdminKey(adminKey!!, password!!), getLockName(), get_id(), quickUnlockEnabled)
    else -> throw WrapperException.DatabaseException("Unknown key type: ${getType()}")
}
