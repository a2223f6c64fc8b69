/*
 * Builds a createPin call on a lock after turning the type name into a PinType without regard to
 * case.
 */
package app.lock.command

import co.torvoto.core.error.WrapperException
import co.bratezo.ble.lock.IglooLock
import co.bratezo.ble.lock.PinType
import io.reactivex.CompletableSource
import java.util.Locale

internal class CreatePinAction(
    private val typeName: String,
    private val pin: String,
    private val startTime: Long?,
    private val endTime: Long?,
    private val slot: Int?,
) : (IglooLock) -> CompletableSource {

    override fun invoke(lock: IglooLock): CompletableSource {
        val pinType =
            try {
                // "OTP" in any case, such as "otp" or "Otp", maps to ONETIME; any other name must
                // equal a PinType constant after upper-casing with the root locale.
                if (typeName.uppercase(Locale.ROOT) == "OTP") PinType.ONETIME else PinType.valueOf(typeName.uppercase(Locale.ROOT))
            } catch (e: Exception) {
                // Any failure, such as valueOf's IllegalArgumentException for an unknown name,
                // becomes OperationNotSupported, thrown directly from invoke rather than as a
                // Completable error.
                throw WrapperException.OperationNotSupported("Invalid pin type: $typeName")
            }

        return lock.createPin(
            pin,
            pinType,
            startTime,
            endTime,
            slot,
        )
    }
}
