package co.bratezo.igloolibs.model

import co.bratezo.igloolibs.util.ByteCodec
import co.bratezo.igloolibs.error.WrapperException
import app.ble.v4.LockKey

/**
 * Key configuration holding either the legacy (V4) admin key fields or the V5 admin key fields.
 */
data class WebKeyConfig(
    val lock_mac: String,
    val admin_ps: String?,
    val key_id: String?,
    val room_id: String?,
    val aes_key_str: String?,
    val org_id: String?,
    val group_id: String?,
    val scene: String?,
    val protocol_version: String?,
    val protocol_type: String?,
    val lock_key: String?,
    val admin_ps_v4: String?,
    val lock_key_v4: String?,
    val lock_flag_pos: String?,
    val admin_key: String?,
    val password: String?,
    val gmt_offset: Int?
) {

    /**
     * Builds the legacy admin key from the twelve V4 string fields plus the given Bluetooth name;
     * lock_mac is non-null by type and needs no check.
     */
    fun toV4AdminKey(bluetoothName: String): LockKey.Admin {
        if (admin_ps == null || key_id == null || room_id == null || aes_key_str == null ||
            org_id == null || group_id == null || scene == null || lock_key == null ||
            protocol_version == null || protocol_type == null || admin_ps_v4 == null ||
            lock_key_v4 == null
        ) {
            // Thrown when any required V4 field is missing, so a half-filled config never yields a
            // LockKey.Admin.
            throw  WrapperException.OperationNotSupported("Failed to cast to LegacyKey.Admin")
        }

        // lock_flag_pos is the only optional V4 input; when it is null the string "0" is passed in
        // its place.
        return LockKey.Admin(bluetoothName, lock_mac, lock_key, admin_ps, key_id, room_id, aes_key_str,
            org_id, group_id, scene, protocol_version, protocol_type, admin_ps_v4, lock_key_v4,
            lock_flag_pos ?: "0")
    }

    /**
     * Needs only admin_key and password, each turned into bytes through ByteCodec; gmt_offset is
     * not read here.
     */
    fun toV5AdminKey(): V5AdminKey {

        if (admin_key == null || password == null) {
            throw  WrapperException.OperationNotSupported("Failed to cast to IglooKey.Admin")
        }

        return V5AdminKey(
            adminKey = ByteCodec.toBytes(admin_key),
            password = ByteCodec.toBytes(password)
        )
    }

    /**
     * Picks the key family by which field set is complete, and throws InvalidKeyException when
     * neither is.
     */
    fun getKeyType(): MergedKey.Type {
        when {
            // The V4 check runs first, so a config with all twelve V4 fields and also admin_key
            // and password is classed as V4.
            admin_ps != null &&
                    key_id != null &&
                    room_id != null &&
                    aes_key_str != null &&
                    org_id != null &&
                    group_id != null &&
                    scene != null &&
                    lock_key != null &&
                    protocol_version != null &&
                    protocol_type != null &&
                    admin_ps_v4 != null &&
                    lock_key_v4 != null -> {
                return MergedKey.Type.V4
            }

            // A V5 key is recognised with or without gmt_offset; only admin_key and password
            // decide it.
            admin_key != null && password != null && gmt_offset != null -> {

                return MergedKey.Type.V5
            }

            admin_key != null && password != null -> {
                return MergedKey.Type.V5
            }
            else -> throw WrapperException.InvalidKeyException()
        }
    }

    /**
     * Wraps the converted key with the lock name and id; only the V5 variant carries
     * quickUnlockEnabled.
     */
    fun toCommonObject(
        bluetoothName: String,
        _id: String,
        quickUnlockEnabled: Boolean?
    ): MergedKey {
        // Any invalid config fails here, before either conversion runs, and the conversions
        // recheck the same fields that were tested here.
        val keyType = getKeyType()
        return when (keyType) {

            MergedKey.Type.V5 -> {
                MergedKey.V5(
                    key = toV5AdminKey(),
                    lockName = bluetoothName,
                    _id = _id,
                    quickUnlockEnabled = quickUnlockEnabled
                )
            }

            MergedKey.Type.V4 -> {
                MergedKey.V4(
                    key = toV4AdminKey(bluetoothName = bluetoothName),
                    lockName = bluetoothName,
                    _id = _id
                )
            }
        }
    }
}
