/*
 * Reads batteryLevel from a GetBatteryLevelResponse, throwing the translated exception when the
 * result code is not 0.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception
import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.GetBatteryLevelResponse

object IntegerValueExtractor : (Message) -> Int {
    override fun invoke(message: Message): Int {
        message as GetBatteryLevelResponse
        if (message.result != 0) {
            throw translateLockResultCodeToException(message.result)
        }

        // A missing batteryLevel on a successful response is reported as CommandDeliveryException.
        return message.batteryLevel ?: throw Exception.CommandDeliveryException("Missing values in response.")
    }
}
