/*
 * Describes the request of type 0x0059, which passes Wi-Fi network credentials, an MQTT endpoint,
 * a certificate URL and an operation id, every one of them nullable. toParams starts from key 0
 * and appends keys 11 to 16 and 100 only for the fields that are set. An instance with all fields
 * null therefore becomes just {0=0x0059}. equals and hashCode compare the password array by
 * content and the strings by value.
 */
package lock.protocol.message

import java.util.Arrays
import protocol.Message

data class SetWifiConfigRequest(
        val password: ByteArray?,
        val ssid: String?,
        val network_password: String?,
        val mqtt_url: String?,
        val mqtt_port: Int?,
        val cert_url: String?,
        val operation_id: Int?
) : Message {

    val type: Int = 0x0059

    override fun toParams(): Map<Int, Any?> {
        // Optional fields are appended after the fixed ones, only when set
        val optional = ArrayList<Pair<Int, Any?>>()
        password?.also { optional.add(Pair(11, it)) }
        ssid?.also { optional.add(Pair(12, it)) }
        network_password?.also { optional.add(Pair(13, it)) }
        mqtt_url?.also { optional.add(Pair(14, it)) }
        mqtt_port?.also { optional.add(Pair(15, it)) }
        cert_url?.also { optional.add(Pair(16, it)) }
        operation_id?.also { optional.add(Pair(100, it)) }
        return mapOf(0 to type, *optional.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetWifiConfigRequest

        // Arrays.equals treats two null arrays as equal and a null against a non-null array as
        // unequal, so no explicit null branch is needed here.
        if (!Arrays.equals(password, other.password)) return false
        if (ssid != other.ssid) return false
        if (network_password != other.network_password) return false
        if (mqtt_url != null) {
            if (other.mqtt_url == null) return false
            if (!mqtt_url.contentEquals(other.mqtt_url)) return false
        } else if (other.mqtt_url != null) return false
        if (mqtt_port != other.mqtt_port) return false
        if (cert_url != other.cert_url) return false
        if (operation_id != other.operation_id) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // Arrays.hashCode returns 0 for a null array, which matches the 0 used for the other null
        // fields below.
        var result = Arrays.hashCode(password)
        result = 31 * result + (ssid?.hashCode() ?: 0)
        result = 31 * result + (network_password?.hashCode() ?: 0)
        result = 31 * result + (mqtt_url?.hashCode() ?: 0)
        result = 31 * result + (mqtt_port ?: 0)
        result = 31 * result + (cert_url?.hashCode() ?: 0)
        result = 31 * result + (operation_id ?: 0)
        result = 31 * result + type
        return result
    }
}
