/*
 * Represents a lock status report (command code 0x20) as an immutable value with one required
 * result and many optional readings. toParams turns it into a tag-keyed map that matches the
 * schema comment, leaving out every null field. equals and hashCode are written by hand so that
 * the byte-array fields (SSID, IP address, DNS and the lock RSSI list) compare and hash by content
 * instead of by reference. toString prints those arrays element by element under the schema's
 * snake_case names. Because the class implements HasOperationId, it overrides operationId, unlike
 * GetLogsRequest, which declares it as a plain property.
 */
package lock.protocol.message

import protocol.HasOperationId
import protocol.Message

/**
 * message GetStatusResponse {
 *    required int result = 11;
 *    optional bool lock_open = 12;
 *    optional int nb_network_status = 13;
 *    optional int door_open = 14;
 *    optional int wifi_network_status = 15;
 *    optional int nb_network_sim_card_status = 16;
 *    optional int nb_network_last_connected_time = 17;
 *    optional string nb_network_apn = 18;
 *    optional int nb_network_rsrp = 19;
 *    optional int nb_network_rssi = 20;
 *    optional int nb_network_rsrq = 21;
 *    optional int nb_network_sinr = 22;
 *    optional string nb_network_imsi = 23;
 *    optional string nb_network_cell_id = 24;
 *    optional int nb_network_band = 25;
 *    optional bytes wifi_network_ssid = 26;
 *    optional bytes wifi_network_ipaddr = 27;
 *    optional bytes wifi_network_dns = 28;
 *    optional int wifi_network_channel = 29;
 *    optional int wifi_network_band = 30;
 *    optional int wifi_network_rssi = 31;
 *    optional int pins_max_capacity = 32;
 *    optional int pins_current_active = 33;
 *    optional long internal_storage_free = 34;
 *    optional long internal_storage_used = 35;
 *    optional int last_heartbeat_attempt = 36;
 *    optional bytes lock_rssi_list = 37;
 *    optional int locks_max_capacity = 38;
 *    optional int locks_current_added = 39;
 *    optional int has_logs = 40;
 *    optional int locking_direction = 41;
 *
 *    optional int operation_id = 100;
 * }
 */
data class GetStatusResponse(
    val result: Int,
    val lockOpen: Boolean?,
    val nbNetworkStatus: Int?,
    val doorOpen: Int?,
    val wifiNetworkStatus: Int?,
    val nbNetworkSimCardStatus: Int?,
    val nbNetworkLastConnectedTime: Int?,
    val nbNetworkApn: String?,
    val nbNetworkRsrp: Int?,
    val nbNetworkRssi: Int?,
    val nbNetworkRsrq: Int?,
    val nbNetworkSinr: Int?,
    val nbNetworkImsi: String?,
    val nbNetworkCellId: String?,
    val nbNetworkBand: Int?,
    val wifiNetworkSsid: ByteArray?,
    val wifiNetworkIpaddr: ByteArray?,
    val wifiNetworkDns: ByteArray?,
    val wifiNetworkChannel: Int?,
    val wifiNetworkBand: Int?,
    val wifiNetworkRssi: Int?,
    val pinsMaxCapacity: Int?,
    val pinsCurrentActive: Int?,
    val internalStorageFree: Long?,
    val internalStorageUsed: Long?,
    val lastHeartbeatAttempt: Int?,
    val lockRssiList: ByteArray?,
    val locksMaxCapacity: Int?,
    val locksCurrentAdded: Int?,
    val hasLogs: Int?,
    val lockingDirection: Int?,
    override val operationId: Int? = null
) : Message,
    HasOperationId {

    /**
     * Declared in the class body, so it is not a constructor parameter; it is still added to the
     * map under tag 0 and included in equals and hashCode.
     */
    val commandCode: Int = 0x20

    /**
     * Builds the map in three steps: the command code, then the required result, then each
     * non-null optional field in ascending tag order. Example: result 0, lockOpen true,
     * operationId 7 and all other fields null give {0=0x20, 11=0, 12=true, 100=7}. Any field whose
     * value is 0, false or an empty string or array is still included; only null leaves a tag out.
     */
    override fun toParams(): Map<Int, Any> {
        // The list is typed Pair<Int, Any>, so each nullable property must be smart-cast to
        // non-null by its if check before it can be added.
        val fields = ArrayList<Pair<Int, Any>>()
        if (lockOpen != null)
            fields.add(12 to lockOpen)
        if (nbNetworkStatus != null)
            fields.add(13 to nbNetworkStatus)
        if (doorOpen != null)
            fields.add(14 to doorOpen)
        if (wifiNetworkStatus != null)
            fields.add(15 to wifiNetworkStatus)
        if (nbNetworkSimCardStatus != null)
            fields.add(16 to nbNetworkSimCardStatus)
        if (nbNetworkLastConnectedTime != null)
            fields.add(17 to nbNetworkLastConnectedTime)
        if (nbNetworkApn != null)
            fields.add(18 to nbNetworkApn)
        if (nbNetworkRsrp != null)
            fields.add(19 to nbNetworkRsrp)
        if (nbNetworkRssi != null)
            fields.add(20 to nbNetworkRssi)
        if (nbNetworkRsrq != null)
            fields.add(21 to nbNetworkRsrq)
        if (nbNetworkSinr != null)
            fields.add(22 to nbNetworkSinr)
        if (nbNetworkImsi != null)
            fields.add(23 to nbNetworkImsi)
        if (nbNetworkCellId != null)
            fields.add(24 to nbNetworkCellId)
        if (nbNetworkBand != null)
            fields.add(25 to nbNetworkBand)
        // The three byte-array fields are put into the map as the same array objects the instance
        // holds, so any later change to an array through another reference shows up in both.
        if (wifiNetworkSsid != null)
            fields.add(26 to wifiNetworkSsid)
        if (wifiNetworkIpaddr != null)
            fields.add(27 to wifiNetworkIpaddr)
        if (wifiNetworkDns != null)
            fields.add(28 to wifiNetworkDns)
        if (wifiNetworkChannel != null)
            fields.add(29 to wifiNetworkChannel)
        if (wifiNetworkBand != null)
            fields.add(30 to wifiNetworkBand)
        if (wifiNetworkRssi != null)
            fields.add(31 to wifiNetworkRssi)
        if (pinsMaxCapacity != null)
            fields.add(32 to pinsMaxCapacity)
        if (pinsCurrentActive != null)
            fields.add(33 to pinsCurrentActive)
        // The storage figures go into the map as Long values rather than Int, matching the
        // schema's long type for tags 34 and 35.
        if (internalStorageFree != null)
            fields.add(34 to internalStorageFree)
        if (internalStorageUsed != null)
            fields.add(35 to internalStorageUsed)
        if (lastHeartbeatAttempt != null)
            fields.add(36 to lastHeartbeatAttempt)
        if (lockRssiList != null)
            fields.add(37 to lockRssiList)
        if (locksMaxCapacity != null)
            fields.add(38 to locksMaxCapacity)
        if (locksCurrentAdded != null)
            fields.add(39 to locksCurrentAdded)
        if (hasLogs != null)
            fields.add(40 to hasLogs)
        if (lockingDirection != null)
            fields.add(41 to lockingDirection)
        // operation_id uses tag 100, apart from the 11–41 block, and is added last, so it comes
        // last in the map's iteration order.
        if (operationId != null)
            fields.add(100 to operationId)
        // mapOf with pairs keeps insertion order, and every tag here is distinct, so no entry
        // overwrites another.
        return mapOf(
            0 to commandCode,
            11 to result,
            *fields.toTypedArray()
        )
    }

    /**
     * Compares every constructor field plus commandCode. Scalars and strings use ==, which treats
     * null as equal only to null. Byte arrays use contentEquals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A strict class check, so an instance of any other class, or null, is never equal to this
        // one.
        if (javaClass != other?.javaClass) return false

        other as GetStatusResponse

        if (result != other.result) return false
        if (lockOpen != other.lockOpen) return false
        if (nbNetworkStatus != other.nbNetworkStatus) return false
        if (doorOpen != other.doorOpen) return false
        if (wifiNetworkStatus != other.wifiNetworkStatus) return false
        if (nbNetworkSimCardStatus != other.nbNetworkSimCardStatus) return false
        if (nbNetworkLastConnectedTime != other.nbNetworkLastConnectedTime) return false
        if (nbNetworkApn != other.nbNetworkApn) return false
        if (nbNetworkRsrp != other.nbNetworkRsrp) return false
        if (nbNetworkRssi != other.nbNetworkRssi) return false
        if (nbNetworkRsrq != other.nbNetworkRsrq) return false
        if (nbNetworkSinr != other.nbNetworkSinr) return false
        if (nbNetworkImsi != other.nbNetworkImsi) return false
        if (nbNetworkCellId != other.nbNetworkCellId) return false
        if (nbNetworkBand != other.nbNetworkBand) return false
        // The nullable contentEquals returns true when both sides are null and false when exactly
        // one side is null.
        if (!wifiNetworkSsid.contentEquals(other.wifiNetworkSsid)) return false
        if (!wifiNetworkIpaddr.contentEquals(other.wifiNetworkIpaddr)) return false
        if (!wifiNetworkDns.contentEquals(other.wifiNetworkDns)) return false
        if (wifiNetworkChannel != other.wifiNetworkChannel) return false
        if (wifiNetworkBand != other.wifiNetworkBand) return false
        if (wifiNetworkRssi != other.wifiNetworkRssi) return false
        if (pinsMaxCapacity != other.pinsMaxCapacity) return false
        if (pinsCurrentActive != other.pinsCurrentActive) return false
        if (internalStorageFree != other.internalStorageFree) return false
        if (internalStorageUsed != other.internalStorageUsed) return false
        if (lastHeartbeatAttempt != other.lastHeartbeatAttempt) return false
        // This explicit null branch gives the same result as the nullable contentEquals used for
        // the other arrays: both null are equal, and exactly one null is unequal.
        if (lockRssiList != null) {
            if (!lockRssiList.contentEquals(other.lockRssiList)) return false
        } else if (other.lockRssiList != null) return false
        if (locksMaxCapacity != other.locksMaxCapacity) return false
        if (locksCurrentAdded != other.locksCurrentAdded) return false
        if (hasLogs != other.hasLogs) return false
        if (lockingDirection != other.lockingDirection) return false
        if (operationId != other.operationId) return false
        if (commandCode != other.commandCode) return false

        return true
    }

    /**
     * Uses the usual 31-multiplier chain over the same fields equals compares, in the same order,
     * so equal instances always give equal hashes. Each null contributes 0, which means a null
     * field and a field holding 0 hash alike even though equals tells them apart.
     */
    override fun hashCode(): Int {
        // Named result1 so it does not shadow the result property that seeds it. Starting from
        // result 3 with lockOpen null, the second step gives 31 * 3 + 0 = 93.
        var result1 = result
        // Boolean.hashCode on the JVM yields 1231 for true and 1237 for false, so an open lock and
        // a closed lock feed different values into the chain.
        result1 = 31 * result1 + (lockOpen?.hashCode() ?: 0)
        result1 = 31 * result1 + (nbNetworkStatus ?: 0)
        result1 = 31 * result1 + (doorOpen ?: 0)
        result1 = 31 * result1 + (wifiNetworkStatus ?: 0)
        result1 = 31 * result1 + (nbNetworkSimCardStatus ?: 0)
        result1 = 31 * result1 + (nbNetworkLastConnectedTime ?: 0)
        result1 = 31 * result1 + (nbNetworkApn?.hashCode() ?: 0)
        result1 = 31 * result1 + (nbNetworkRsrp ?: 0)
        result1 = 31 * result1 + (nbNetworkRssi ?: 0)
        result1 = 31 * result1 + (nbNetworkRsrq ?: 0)
        result1 = 31 * result1 + (nbNetworkSinr ?: 0)
        result1 = 31 * result1 + (nbNetworkImsi?.hashCode() ?: 0)
        result1 = 31 * result1 + (nbNetworkCellId?.hashCode() ?: 0)
        result1 = 31 * result1 + (nbNetworkBand ?: 0)
        // contentHashCode keeps the hash consistent with the contentEquals checks; identity
        // hashing would give equal responses different hashes.
        result1 = 31 * result1 + (wifiNetworkSsid?.contentHashCode() ?: 0)
        result1 = 31 * result1 + (wifiNetworkIpaddr?.contentHashCode() ?: 0)
        result1 = 31 * result1 + (wifiNetworkDns?.contentHashCode() ?: 0)
        result1 = 31 * result1 + (wifiNetworkChannel ?: 0)
        result1 = 31 * result1 + (wifiNetworkBand ?: 0)
        result1 = 31 * result1 + (wifiNetworkRssi ?: 0)
        result1 = 31 * result1 + (pinsMaxCapacity ?: 0)
        result1 = 31 * result1 + (pinsCurrentActive ?: 0)
        // Long values contribute their low 32 bits
        result1 = 31 * result1 + (internalStorageFree?.toInt() ?: 0)
        result1 = 31 * result1 + (internalStorageUsed?.toInt() ?: 0)
        result1 = 31 * result1 + (lastHeartbeatAttempt ?: 0)
        result1 = 31 * result1 + (lockRssiList?.contentHashCode() ?: 0)
        result1 = 31 * result1 + (locksMaxCapacity ?: 0)
        result1 = 31 * result1 + (locksCurrentAdded ?: 0)
        result1 = 31 * result1 + (hasLogs ?: 0)
        result1 = 31 * result1 + (lockingDirection ?: 0)
        result1 = 31 * result1 + (operationId ?: 0)
        // Being the same constant on every instance, commandCode shifts all hashes of this class
        // equally.
        result1 = 31 * result1 + commandCode
        return result1
    }

    /**
     * Labels use the schema's snake_case names rather than the Kotlin property names. A null array
     * prints as "null" because contentToString accepts a nullable receiver.
     */
    override fun toString(): String =
        "GetStatusResponse(result=$result, lock_open=$lockOpen, nb_network_status=$nbNetworkStatus, " +
            "door_open=$doorOpen, wifi_network_status=$wifiNetworkStatus, " +
            "nb_network_sim_card_status=$nbNetworkSimCardStatus, " +
            "nb_network_last_connected_time=$nbNetworkLastConnectedTime, nb_network_apn=$nbNetworkApn, " +
            "nb_network_rsrp=$nbNetworkRsrp, nb_network_rssi=$nbNetworkRssi, nb_network_rsrq=$nbNetworkRsrq, " +
            "nb_network_sinr=$nbNetworkSinr, nb_network_imsi=$nbNetworkImsi, nb_network_cell_id=$nbNetworkCellId, " +
            "nb_network_band=$nbNetworkBand, wifi_network_ssid=${wifiNetworkSsid.contentToString()}, " +
            "wifi_network_ipaddr=${wifiNetworkIpaddr.contentToString()}, " +
            "wifi_network_dns=${wifiNetworkDns.contentToString()}, wifi_network_channel=$wifiNetworkChannel, " +
            "wifi_network_band=$wifiNetworkBand, wifi_network_rssi=$wifiNetworkRssi, " +
            "pins_max_capacity=$pinsMaxCapacity, pins_current_active=$pinsCurrentActive, " +
            "internal_storage_free=$internalStorageFree, internal_storage_used=$internalStorageUsed, " +
            "last_heartbeat_attempt=$lastHeartbeatAttempt, lock_rssi_list=${lockRssiList.contentToString()}, " +
            "locks_max_capacity=$locksMaxCapacity, locks_current_added=$locksCurrentAdded, has_logs=$hasLogs, " +
            "locking_direction=$lockingDirection, operation_id=$operationId)"
}
