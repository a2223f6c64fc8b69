/*
 * Sends a batch of lock settings in one setCommonSettings call and returns its CompletableSource;
 * every setting is nullable and reaches the lock either as given or after a conversion.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock
import io.reactivex.CompletableSource

/**
 * The constructor order differs from the call: lastSetting is the twelfth field but the eighteenth
 * argument.
 */
internal class SetCommonSettingsAction(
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
    private val mortiseType: Int?,
    private val lastSetting: Int?
) : (IglooLock) -> CompletableSource {
    /**
     * Three integer codes are converted on the way: lockingDirection, cylinderConfig and
     * mortiseType go through their toHandednessCompat, toCylinderTypeCompat and
     * toMortiseTypeCompat extensions, while the other settings pass through unchanged.
     */
    override fun invoke(lock: IglooLock): CompletableSource {
        // The six positions between the mortise type and lastSetting always receive null from this
        // action, and lastSetting fills the final slot.
        return lock.setCommonSettings(
            level,
            downLightEnabled,
            lockingDirection.toHandednessCompat(),
            cylinderConfig.toCylinderTypeCompat(),
            unlockHoldEnabled,
            tamperDetectionEnabled,
            bleTxPower,
            advSlowInterval,
            seqUnlockConfig,
            doorOpenOutward,
            mortiseType.toMortiseTypeCompat(),
            null,
            null,
            null,
            null,
            null,
            null,
            lastSetting
        )
    }
}
