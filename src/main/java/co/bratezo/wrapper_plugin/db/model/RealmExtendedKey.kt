/*
 * Stores one lock key as a Realm row and rebuilds it as an EKeyInfo for the rest of the wrapper.
 * The row holds the fields of both key kinds side by side. The V4 fields feed LockKey.Admin, while
 * a V5 key needs only stringKey, and the type string decides which set toExtendedKey reads. Realm
 * creates instances through the no-argument constructor and uses the get/set pairs. The full
 * constructor first runs that constructor to set the non-null defaults, then copies the caller's
 * values in.
 */
package co.bratezo.wrapper_plugin.db.model

import api.user.EKeyInfo
import app.ble.v4.LockKey
import co.torvoto.core.error.WrapperException
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmExtendedKey : RealmObject {
    /**
     * Realm needs a no-argument constructor. With no primary constructor, Kotlin also requires
     * each non-null field without an initializer to be set here, so _id, lockName and
     * lockNameInServer start as empty strings.
     */
    constructor() {
        _id = ""
        lockName = ""
        lockNameInServer = ""
    }

    /**
     * Delegates to this() first so the non-null fields are set, then overwrites every stored
     * field. adminKey, password and quickUnlockEnabled are not parameters and stay null.
     */
    constructor(
        _id: String,
        lockName: String,
        lockMac: String?,
        lockNameInServer: String,
        type: String,
        lockKey: String?,
        adminPs: String?,
        keyId: String?,
        roomId: String?,
        aesKeyStr: String?,
        orgId: String?,
        groupId: String?,
        scene: String?,
        protocolVersion: String?,
        protocolType: String?,
        adminPsV4: String?,
        lockKeyV4: String?,
        lockFlagPos: String?,
        stringKey: String?
    ) : this() {
        this._id = _id
        this.lockName = lockName
        this.lockMac = lockMac
        this.lockNameInServer = lockNameInServer
        this.type = type
        // The parameters are camelCase but the stored fields keep snake_case names: lockKey lands
        // in lock_key, adminPs in admin_ps, and so on through lock_flag_pos.
        this.lock_key = lockKey
        this.admin_ps = adminPs
        this.key_id = keyId
        this.room_id = roomId
        this.aes_key_str = aesKeyStr
        this.org_id = orgId
        this.group_id = groupId
        this.scene = scene
        this.protocol_version = protocolVersion
        this.protocol_type = protocolType
        this.admin_ps_v4 = adminPsV4
        this.lock_key_v4 = lockKeyV4
        this.lock_flag_pos = lockFlagPos
        this.stringKey = stringKey
    }

    /**
     * _id is the primary key, so two keys saved with the same _id share one Realm key value. A
     * no-argument instance keeps it empty until set_id or the full constructor fills it.
     */
    @PrimaryKey
    private var _id: String

    private var lockName: String
    private var lockMac: String? = null
    private var lockNameInServer: String
    /**
     * Nullable here, but toExtendedKey throws for any value other than exactly "V4" or "V5",
     * including null.
     */
    private var type: String? = null
    /**
     * lock_key through lock_flag_pos, together with lockMac, are read only by the V4 branch of
     * toExtendedKey, which needs every one of them non-null.
     */
    private var lock_key: String? = null
    private var admin_ps: String? = null
    private var key_id: String? = null
    private var room_id: String? = null
    private var aes_key_str: String? = null
    private var org_id: String? = null
    private var group_id: String? = null
    private var scene: String? = null
    private var protocol_version: String? = null
    private var protocol_type: String? = null
    private var admin_ps_v4: String? = null
    private var lock_key_v4: String? = null
    private var lock_flag_pos: String? = null
    private var stringKey: String? = null

    /**
     * The admin key and password of a V5 key, and whether quick unlock is on for it.
     */
    var adminKey: ByteArray? = null
    var password: ByteArray? = null
    var quickUnlockEnabled: Boolean? = null

    /**
     * The accessors keep the snake_case field names (getLock_key/setLock_key) and only read or
     * assign, with no checks.
     */
    fun getAdmin_ps(): String? {
        return admin_ps
    }

    fun getAdmin_ps_v4(): String? {
        return admin_ps_v4
    }

    fun getAes_key_str(): String? {
        return aes_key_str
    }

    fun getGroup_id(): String? {
        return group_id
    }

    fun getKey_id(): String? {
        return key_id
    }

    fun getLockMac(): String? {
        return lockMac
    }

    fun getLockName(): String {
        return lockName
    }

    fun getLockNameInServer(): String {
        return lockNameInServer
    }

    fun getLock_flag_pos(): String? {
        return lock_flag_pos
    }

    fun getLock_key(): String? {
        return lock_key
    }

    fun getLock_key_v4(): String? {
        return lock_key_v4
    }

    fun getOrg_id(): String? {
        return org_id
    }

    fun getProtocol_type(): String? {
        return protocol_type
    }

    fun getProtocol_version(): String? {
        return protocol_version
    }

    fun getRoom_id(): String? {
        return room_id
    }

    fun getScene(): String? {
        return scene
    }

    fun getStringKey(): String? {
        return stringKey
    }

    fun getType(): String? {
        return type
    }

    fun get_id(): String {
        return _id
    }

    fun setAdmin_ps(admin_ps: String?) {
        this.admin_ps = admin_ps
    }

    fun setAdmin_ps_v4(admin_ps_v4: String?) {
        this.admin_ps_v4 = admin_ps_v4
    }

    fun setAes_key_str(aes_key_str: String?) {
        this.aes_key_str = aes_key_str
    }

    fun setGroup_id(group_id: String?) {
        this.group_id = group_id
    }

    fun setKey_id(key_id: String?) {
        this.key_id = key_id
    }

    fun setLockMac(lockMac: String?) {
        this.lockMac = lockMac
    }

    fun setLockName(lockName: String) {
        this.lockName = lockName
    }

    fun setLockNameInServer(lockNameInServer: String) {
        this.lockNameInServer = lockNameInServer
    }

    fun setLock_flag_pos(lock_flag_pos: String?) {
        this.lock_flag_pos = lock_flag_pos
    }

    fun setLock_key(lock_key: String?) {
        this.lock_key = lock_key
    }

    fun setLock_key_v4(lock_key_v4: String?) {
        this.lock_key_v4 = lock_key_v4
    }

    fun setOrg_id(org_id: String?) {
        this.org_id = org_id
    }

    fun setProtocol_type(protocol_type: String?) {
        this.protocol_type = protocol_type
    }

    fun setProtocol_version(protocol_version: String?) {
        this.protocol_version = protocol_version
    }

    fun setRoom_id(room_id: String?) {
        this.room_id = room_id
    }

    fun setScene(scene: String?) {
        this.scene = scene
    }

    fun setStringKey(stringKey: String?) {
        this.stringKey = stringKey
    }

    fun setType(type: String?) {
        this.type = type
    }

    fun set_id(_id: String) {
        this._id = _id
    }

    // Builds the key model matching the stored protocol type ("V4" or "V5").
    @Throws(WrapperException.DatabaseException::class)
    internal fun toExtendedKey(): EKeyInfo {
        // The comparison is exact and case-sensitive, so "v4" falls through to the throw. In the
        // V4 branch every field is unwrapped with !!, so a null in any of them, say scene, throws
        // NullPointerException before LockKey.Admin is built.
        return if (type == "V4") {
            val lockInfo = LockKey.Admin(
                lockName = lockName,
                lockMac = lockMac!!,
                lockKey = lock_key!!,
                adminPassword = admin_ps!!,
                keyId = key_id!!,
                roomId = room_id!!,
                aesKeyStr = aes_key_str!!,
                orgId = org_id!!,
                groupId = group_id!!,
                scene = scene!!,
                protocolVersion = protocol_version!!,
                protocolType = protocol_type!!,
                adminPasswordV4 = admin_ps_v4!!,
                lockKeyV4 = lock_key_v4!!,
                lockFlagPos = lock_flag_pos!!
            )
            // The V4 result wraps the admin lock info together with the lockName, _id and
            // lockNameInServer that both kinds carry.
            EKeyInfo.V4(lockInfo, lockName, _id, lockNameInServer)
        } else if (type == "V5") {
            // A V5 key reads only stringKey, so the V4 fields may stay null without failing here.
            EKeyInfo.V5(stringKey!!, lockName, _id, lockNameInServer)
        } else {
            // A null type also ends up here, producing the message "Unknown key type: null".
            throw WrapperException.DatabaseException("Unknown key type: $type")
        }
    }
}
