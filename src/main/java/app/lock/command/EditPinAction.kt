/*
 * Maps a PIN edit request onto the lock's editPin Completable after parsing the pin type text.
 */
package app.lock.command

import co.torvoto.core.error.WrapperException
import co.bratezo.ble.lock.IglooLock
import co.bratezo.ble.lock.PinType
import java.util.Locale
import io.reactivex.CompletableSource

internal class EditPinAction(
    private val pinType: String,
    private val currentPin: String,
    private val newPin: String,
    private val startTimeInSeconds: Long?,
    private val endTimeInSeconds: Long?,
    private val offset: Int?
) : (IglooLock) -> CompletableSource {
    override fun invoke(lock: IglooLock): CompletableSource {
        // Case is ignored, so "otp" becomes ONETIME; any other text must equal a PinType constant
        // name once uppercased.
        val _pinType = try {
            when (pinType.uppercase(Locale.ROOT)) {
                "OTP" -> PinType.ONETIME
                else -> PinType.valueOf(pinType.uppercase(Locale.ROOT))
            }
        } catch (e: Exception) {
            // Thrown from invoke itself, before any Completable exists, so it reaches the caller
            // synchronously rather than as a stream error.
            throw WrapperException.OperationNotSupported("Invalid pin type: $pinType")
        }
        return lock.editPin(
            currentPin,
            newPin,
            _pinType,
            startTimeInSeconds,
            endTimeInSeconds,
            offset
        )
    }
}
