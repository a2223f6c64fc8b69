package app.ble.v4

/**
 * Actions a [BleCommand] can request
 */
enum class CommandType {
    AdminUnlock,
    GetLogs,
    SetTime,
    GetTime,
    Pair,
    Unpair,
    SetMasterPin,
    EditPin,
    ResetPins,
    /**
     * Unlike AdminUnlock, the matching lock operation takes a key string resolved through
     * EKeyStore.
     */
    EKeyUnlock
}
