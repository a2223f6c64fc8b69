/*
 * Defines the two key shapes lock calls accept: an admin key made entirely of string fields, and
 * an eKey whose start_date, end_date and ts are Long values.
 */
package app.ble.v4

/**
 * Sealed class encapsulating possible key formats expected to be passed to LegacyLockApi
 */
sealed class LockKey {
    /**
     * LegacyLock.cancelPairing builds this positionally, so reordering these parameters silently
     * changes which value lands in each field there.
     */
    data class Admin(
        val lockName: String,
        val lockMac: String,
        val lockKey: String,
        val adminPassword: String,
        val keyId: String,
        val roomId: String,
        val aesKeyStr: String,
        val orgId: String,
        val groupId: String,
        val scene: String,
        val protocolVersion: String,
        val protocolType: String,
        val adminPasswordV4: String,
        val lockKeyV4: String,
        val lockFlagPos: String
    ) : LockKey()

    data class EKey(
        val aes_key_str: String,
        val lock_key: String,
        val version_info: String,
        val lock_flag_pos: String,
        val start_date: Long,
        val end_date: Long,
        val ts: Long,
    ) : LockKey()
}
