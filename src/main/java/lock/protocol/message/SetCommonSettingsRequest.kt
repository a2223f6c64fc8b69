package lock.protocol.message

import protocol.Message

/**
 * message SetCommonSettingsRequest {
 *    required bytes password = 11;
 *    optional int app_count = 12;
 *    optional bool auto_relock = 13;
 *    optional int auto_relock_time = 14;
 *    optional int ble_security = 15;
 *    optional bool ble_security_lvl = 16;
 *    optional bool ble_pulse = 17;
 *    optional int ble_range = 18;
 *    optional int boot_lock = 19;
 *    optional int bottom_sensor = 20;
 *    optional bool jam_alert = 21;
 *    optional int keypad_security = 22;
 *    optional bytes factory_pin = 23;
 *    optional int countdown = 24;
 *    optional int mode = 25;
 *    optional int mode_indicator = 26;
 *    optional bool save_power = 27;
 *    optional bool unlatch_format = 28;
 *
 *    optional int operation_id = 100;
 * }
 */
class SetCommonSettingsRequest(
    val password: ByteArray,
    val appCount: Int?,
    val autoRelock: Boolean?,
    val autoRelockTime: Int?,
    val bleSecurity: Int?,
    val bleSecurityLvl: Boolean?,
    val blePulse: Boolean?,
    val bleRange: Int?,
    val bootLock: Int?,
    val bottomSensor: Int?,
    val jamAlert: Boolean?,
    val keypadSecurity: Int?,
    val factoryPin: ByteArray?,
    val countdownInMilliseconds: Int?,
    val mode: Int?,
    val modeIndicator: Int?,
    val savePower: Boolean?,
    val unlatchFormat: Boolean?,
    val operationId: Int?
) : Message {

    val commandCode: Int = 71

    /** Null fields are left out when the map is encoded. */
    override fun toParams(): Map<Int, Any?> = mapOf(
        0 to commandCode,
        11 to password,
        12 to appCount,
        13 to autoRelock,
        14 to autoRelockTime,
        15 to bleSecurity,
        16 to bleSecurityLvl,
        17 to blePulse,
        18 to bleRange,
        19 to bootLock,
        20 to bottomSensor,
        21 to jamAlert,
        22 to keypadSecurity,
        23 to factoryPin,
        24 to countdownInMilliseconds,
        25 to mode,
        26 to modeIndicator,
        27 to savePower,
        28 to unlatchFormat,
        100 to operationId
    )
}
