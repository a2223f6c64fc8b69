/*
 * Holds a type-110 response with a required result code and imei plus fourteen optional fields,
 * and flattens them into a map with key 0 for the type, 11 for the result, 12 to 26 for the fields
 * and 100 for the operation id. Every nullable field is left out of the map when null, so the
 * map's size depends on what the response carries. equals, hashCode and toString cover the same
 * fields, and operationId is also exposed through HasOperationId.
 */
package lock.protocol.message

import protocol.HasOperationId
import protocol.Message

/**
 * roaming is a nullable Boolean, so it has three states: true, false and unreported.
 */
internal class GetNBStatusResponse(val result: Int, val imei: String, val iccid: String?,
                                   val imsi: String?, val moduleFwVersion: String?,
                                   val networkProvider: String?, val roaming: Boolean?,
                                   val networkType: Int?, val freqBand: Int?,
                                   val rsrp: Int?, val rssi: Int?, val rsrq: Int?, val sinr: Int?,
                                   val plmn: String?, val tac: String?,
                                   val cellId: String?, override val operationId: Int?)
    : Message, HasOperationId {

    /**
     * Constant for the class; written under key 0 and also included in equals and hashCode.
     */
    val typeId: Int = 110

    override fun toParams(): Map<Int, Any> {
        val list = ArrayList<Pair<Int, Any>>()
        // imei has a non-null type, so this branch is always taken and key 12 is always present.
        if (imei != null) list += 12 to imei
        if (iccid != null) list += 13 to iccid
        if (imsi != null) list += 14 to imsi
        if (moduleFwVersion != null) list += 15 to moduleFwVersion
        if (networkProvider != null) list += 16 to networkProvider
        if (roaming != null) list += 17 to roaming
        if (networkType != null) list += 18 to networkType
        if (freqBand != null) list += 19 to freqBand
        if (rsrp != null) list += 20 to rsrp
        if (rssi != null) list += 21 to rssi
        if (rsrq != null) list += 22 to rsrq
        if (sinr != null) list += 23 to sinr
        if (plmn != null) list += 24 to plmn
        if (tac != null) list += 25 to tac
        if (cellId != null) list += 26 to cellId
        if (operationId != null) list += 100 to operationId
        // The map starts with keys 0 and 11, followed by the present fields in field-number order;
        // e.g. result 0, an imei, rsrp -95 and nothing else gives {0=110, 11=0, 12=imei, 20=-95}.
        return mapOf(0 to typeId, 11 to result, *list.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetNBStatusResponse

        if (result != other.result) return false
        if (imei != other.imei) return false
        if (iccid != other.iccid) return false
        if (imsi != other.imsi) return false
        if (moduleFwVersion != other.moduleFwVersion) return false
        if (networkProvider != other.networkProvider) return false
        if (roaming != other.roaming) return false
        if (networkType != other.networkType) return false
        if (freqBand != other.freqBand) return false
        if (rsrp != other.rsrp) return false
        if (rssi != other.rssi) return false
        if (rsrq != other.rsrq) return false
        if (sinr != other.sinr) return false
        if (plmn != other.plmn) return false
        if (tac != other.tac) return false
        if (cellId != other.cellId) return false
        if (operationId != other.operationId) return false
        if (typeId != other.typeId) return false

        return true
    }

    override fun hashCode(): Int {
        // Called result1 so it does not shadow the result property; the fold starts from the
        // result code and, for each field, multiplies by 31 and then adds the field's hash, with 0
        // for a null field.
        var result1 = result
        result1 = 31 * result1 + imei.hashCode()
        result1 = 31 * result1 + (iccid?.hashCode() ?: 0)
        result1 = 31 * result1 + (imsi?.hashCode() ?: 0)
        result1 = 31 * result1 + (moduleFwVersion?.hashCode() ?: 0)
        result1 = 31 * result1 + (networkProvider?.hashCode() ?: 0)
        // true and false give different Boolean hashes, while null adds 0.
        result1 = 31 * result1 + (roaming?.hashCode() ?: 0)
        result1 = 31 * result1 + (networkType ?: 0)
        result1 = 31 * result1 + (freqBand ?: 0)
        result1 = 31 * result1 + (rsrp ?: 0)
        result1 = 31 * result1 + (rssi ?: 0)
        result1 = 31 * result1 + (rsrq ?: 0)
        result1 = 31 * result1 + (sinr ?: 0)
        result1 = 31 * result1 + (plmn?.hashCode() ?: 0)
        result1 = 31 * result1 + (tac?.hashCode() ?: 0)
        result1 = 31 * result1 + (cellId?.hashCode() ?: 0)
        result1 = 31 * result1 + (operationId ?: 0)
        result1 = 31 * result1 + typeId
        return result1
    }

    override fun toString() = "GetNBStatusResponse(result=$result, imei=$imei, iccid=$iccid, " +
            "imsi=$imsi, module_fw_version=$moduleFwVersion, network_provider=$networkProvider, " +
            "roaming=$roaming, network_type=$networkType, freq_band=$freqBand, rsrp=$rsrp, " +
            "rssi=$rssi, rsrq=$rsrq, sinr=$sinr, plmn=$plmn, tac=$tac, cell_id=$cellId, " +
            "operation_id=$operationId)"

}
