/*
 * Wraps admin keys from two lock generations in one sealed hierarchy, so callers can read a
 * lockName and _id from any variant.
 */
package co.bratezo.igloolibs.model

import app.ble.v4.LockKey

sealed class MergedKey {
    abstract val lockName: String
    abstract val _id: String

    data class V5EKey(
        val payload: String
    ) : MergedKey() {
        /**
         * V5EKey carries only a payload, so both shared properties are fixed to empty strings
         * rather than supplied.
         */
        override val lockName: String = ""
        override val _id: String = ""
    }

    data class V4(
        val key: LockKey.Admin,
        override val lockName: String,
        override val _id: String
    ) : MergedKey()

    data class V5(
        val key: V5AdminKey,
        override val lockName: String,
        override val _id: String,
        val quickUnlockEnabled: Boolean?
    ) : MergedKey()

    /**
     * Type has entries only for V4 and V5, none for V5EKey.
     */
    enum class Type {
        V4, V5
    }
}
