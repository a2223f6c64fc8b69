/*
 * Holds an admin key and a password as raw bytes, compares them by content, and packs both into an
 * encoded JSON string for a connection.
 */
package co.bratezo.igloolibs.model

import app.pairing.PayloadEncoder
import co.bratezo.igloolibs.util.ByteCodec
import org.json.JSONObject

data class V5AdminKey(
    val adminKey: ByteArray,
    val password: ByteArray,
) {
    // Arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as V5AdminKey

        if (!adminKey.contentEquals(other.adminKey)) return false
        if (!password.contentEquals(other.password)) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes both content hashes with factor 31 so that objects equal under equals give equal
        // hashes.
        return adminKey.contentHashCode() * 31 + password.contentHashCode()
    }

    fun toSdkConnectionParam(): String {
        val json =
            JSONObject()
                .put("admin_key", ByteCodec.encode(adminKey))
                .put("password", ByteCodec.encode(password))
        val jsonString = json.toString()
        // The JSON text becomes UTF-8 bytes before PayloadEncoder turns it into the returned
        // string.
        return PayloadEncoder.instance.encode(jsonString.toByteArray())
    }
}
