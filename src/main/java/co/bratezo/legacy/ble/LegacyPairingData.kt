package co.bratezo.legacy.ble

/**
 * Legacy pairing data will include similar but different field (name / type)
 * from legacy lock's pairing data.
 */
data class LegacyPairingData(
        val lockVersionString: String,
        val adminPassword: String,
        val unlockKey: String,
        val pwdInfo: String,
        val timestamp: Long,
        val aesKeyStr: String,
        val adminKeyboardPassword: String,
        val modelNumber: String?,
        val hardwareRevision: String?,
        val firmwareRevision: String?,
        val lockName: String,
        val lockMac: String,
        val lockFlagPos: String,
        val legacyAdminPassword: String,
        val legacyUnlockKey: String,
        val batteryLevel: Int,
        val lockData: String
)
