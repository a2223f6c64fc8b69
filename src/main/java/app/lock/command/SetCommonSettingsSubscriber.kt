/*
 * Subscribe callback for setCommonSettings that composes one text listing the target device and
 * the eleven setting values as they were passed in, before any conversion.
 */
package app.lock.command

import io.reactivex.disposables.Disposable

/**
 * Holds the device name plus the same settings as SetCommonSettingsAction except lastSetting, so
 * that value does not appear in the text.
 */
internal class SetCommonSettingsSubscriber(
    private val bluetoothDeviceName: String,
    private val level: Int?,
    private val downLightEnabled: Boolean?,
    private val lockingDirection: Int?,
    private val cylinderConfig: Int?,
    private val unlockHoldEnabled: Boolean?,
    private val tamperDetectionEnabled: Boolean?,
    private val bleTxPower: Int?,
    private val advSlowInterval: Int?,
    private val seqUnlockConfig: Int?,
    private val doorOpenOutward: Boolean?,
    private val mortiseType: Int?
) : (Disposable) -> Unit {
    /**
     * Settings show their raw integer codes, not the Compat conversions the action applies, and a
     * null setting prints as null; the Disposable is not used.
     */
    override fun invoke(disposable: Disposable) {
        // The message is built but not logged.
        "Subscribe: setCommonSettings(" +
                "bluetoothDeviceName = $bluetoothDeviceName, " +
                "level = $level, " +
                "downLightEnabled = $downLightEnabled, " +
                "lockingDirection = $lockingDirection, " +
                "cylinderConfig = $cylinderConfig, " +
                "unlockHoldEnabled = $unlockHoldEnabled, " +
                "tamperDetectionEnabled = $tamperDetectionEnabled, " +
                "bleTxPower = $bleTxPower, " +
                "advSlowInterval = $advSlowInterval, " +
                "seqUnlockConfig = $seqUnlockConfig, " +
                "doorOpenOutward = $doorOpenOutward, " +
                "mortiseType = $mortiseType" +
                ")"
    }
}
