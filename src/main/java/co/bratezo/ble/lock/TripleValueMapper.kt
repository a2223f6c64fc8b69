/*
 * Checks a get-battery-level response and, on result 0, copies its three power fields into a
 * PowerState; other codes throw the translated exception.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.GetBatteryLevelResponse
import protocol.Message
import app.lock.status.PowerState

internal object TripleValueMapper : (Message) -> PowerState {
    override operator fun invoke(response: Message) = with(response as GetBatteryLevelResponse) {
        if (result == 0) {
            // Arguments are positional, so their order must match PowerState's constructor.
            PowerState(batteryLevel, externalPowerState, batteryInstalled)
        } else {
            throw translateLockResultCodeToException(result)
        }
    }
}
