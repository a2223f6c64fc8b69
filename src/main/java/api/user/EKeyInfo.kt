/*
 * Models the lock keys a user holds as a closed set of four cases: keys and e-keys for V4 and V5
 * locks. Each case exposes a lock name, a server lock name and an _id, so callers can list keys
 * without checking the case; the e-key cases add a payload and an e-key name.
 */
package api.user

import app.ble.v4.LockKey

sealed class EKeyInfo(){
    abstract val lockName: String
    abstract val lockNameInServer: String
    abstract val _id: String

    data class V4(
        val key: LockKey.Admin, override val lockName: String, override val _id: String, override val lockNameInServer: String
    ) : EKeyInfo()

    data class V4EKey(override val lockName: String, val payload: String, val eKeyName: String, override val _id: String) : EKeyInfo() {
        // e-keys carry no server-side lock name
        override val lockNameInServer: String
            get() = ""
    }

    data class V5(
        val key: String, override val lockName: String, override val _id: String, override val lockNameInServer: String
    ) : EKeyInfo()

    /**
     * Unlike V4EKey, eKeyName and _id have defaults, so only lockName and payload must be given.
     */
    data class V5EKey(override val lockName: String, val payload: String, val eKeyName: String = "", override val _id: String ="") : EKeyInfo() {
        // e-keys carry no server-side lock name
        override val lockNameInServer: String
            get() = ""
    }

}
