/*
 * Models a message with type code 81 that carries cellular registration settings, power-saving
 * timers and MQTT broker details, all of them optional, the password included. toParams therefore
 * guarantees only key 0. Each other field goes under a fixed key from 11 to 22, or 100 for the
 * operation id, and only when it is non-null. equals compares byte arrays by content and every
 * other field with ==. hashCode folds the same fields in the same order, adding 0 for each null.
 */
package lock.protocol.message

import protocol.Message

class SetNbRegistrationRequest(
    val password: ByteArray?,
    val cellApn: String?,
    val cellDns: String?,
    val cellNetworkType: Int?,
    val cellNetworkBand: Int?,
    val nbPowerSavingModeEnabled: Boolean?,
    val nbPowerSavingModeActiveTimer: Int?,
    val nbPowerSavingModeTau: Int?,
    val nbMqttTopic: String?,
    val nbMqttBrokerUrl: String?,
    val nbMqttBrokerPort: String?,
    val cellNetworkBands: ByteArray?,
    val operationId: Int?
) : Message {
    val type = 81

    override fun toParams(): Map<Int, Any> {
        val optionals = mutableListOf<Pair<Int, Any>>()

        // The password is nullable here too, so a request with every field null produces the
        // one-entry map {0=81}.
        password?.let { optionals += 11 to it }
        cellApn?.let { optionals += 12 to it }
        cellDns?.let { optionals += 13 to it }
        cellNetworkType?.let { optionals += 14 to it }
        cellNetworkBand?.let { optionals += 15 to it }
        nbPowerSavingModeEnabled?.let { optionals += 16 to it }
        nbPowerSavingModeActiveTimer?.let { optionals += 17 to it }
        nbPowerSavingModeTau?.let { optionals += 18 to it }
        nbMqttTopic?.let { optionals += 19 to it }
        nbMqttBrokerUrl?.let { optionals += 20 to it }
        // The broker port is held as a String, so it enters the map as text, not as an Int.
        nbMqttBrokerPort?.let { optionals += 21 to it }
        cellNetworkBands?.let { optionals += 22 to it }
        operationId?.let { optionals += 100 to it }

        return mapOf(0 to type,
            *optionals.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetNbRegistrationRequest

        // A null array and a non-null array never match; contentEquals runs only once both sides
        // are known to be non-null.
        if (password != null) {
            if (other.password == null) return false
            if (!password.contentEquals(other.password)) return false
        } else if (other.password != null) return false
        // Strings and boxed numbers are compared with ==, which in Kotlin handles null and
        // compares by value, so null equals only null.
        if (cellApn != other.cellApn) return false
        if (cellDns != other.cellDns) return false
        if (cellNetworkType != other.cellNetworkType) return false
        if (cellNetworkBand != other.cellNetworkBand) return false
        if (nbPowerSavingModeEnabled != other.nbPowerSavingModeEnabled) return false
        if (nbPowerSavingModeActiveTimer != other.nbPowerSavingModeActiveTimer) return false
        if (nbPowerSavingModeTau != other.nbPowerSavingModeTau) return false
        if (nbMqttTopic != other.nbMqttTopic) return false
        if (nbMqttBrokerUrl != other.nbMqttBrokerUrl) return false
        if (nbMqttBrokerPort != other.nbMqttBrokerPort) return false
        if (cellNetworkBands != null) {
            if (other.cellNetworkBands == null) return false
            if (!cellNetworkBands.contentEquals(other.cellNetworkBands)) return false
        } else if (other.cellNetworkBands != null) return false
        if (operationId != other.operationId) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // Starting from 0 for a null password, each step multiplies by 31 and adds the next field.
        // For example, with only operationId = 5 set, the result is 5 before type, and 31*5+81 =
        // 236 after it.
        var result = password?.contentHashCode() ?: 0
        result = 31 * result + (cellApn?.hashCode() ?: 0)
        result = 31 * result + (cellDns?.hashCode() ?: 0)
        result = 31 * result + (cellNetworkType ?: 0)
        result = 31 * result + (cellNetworkBand ?: 0)
        result = 31 * result + (nbPowerSavingModeEnabled?.hashCode() ?: 0)
        result = 31 * result + (nbPowerSavingModeActiveTimer ?: 0)
        result = 31 * result + (nbPowerSavingModeTau ?: 0)
        result = 31 * result + (nbMqttTopic?.hashCode() ?: 0)
        result = 31 * result + (nbMqttBrokerUrl?.hashCode() ?: 0)
        result = 31 * result + (nbMqttBrokerPort?.hashCode() ?: 0)
        result = 31 * result + (cellNetworkBands?.contentHashCode() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "SetNbRegistrationRequest(password=${password?.contentToString()}, cell_apn=$cellApn, cell_dns=$cellDns, cell_network_type=$cellNetworkType, cell_network_band=$cellNetworkBand, nb_power_saving_mode_enabled=$nbPowerSavingModeEnabled, nb_power_saving_mode_active_timer=$nbPowerSavingModeActiveTimer, nb_power_saving_mode_tau=$nbPowerSavingModeTau, nb_mqtt_topic=$nbMqttTopic, nb_mqtt_broker_url=$nbMqttBrokerUrl, nb_mqtt_broker_port=$nbMqttBrokerPort, cell_network_bands=${cellNetworkBands?.contentToString()}, operation_id=$operationId)"
    }

}
