/*
 * Pulls the Notification out of a (code, message) pair, ignoring the code.
 */
package co.bratezo.ble.lock

import protocol.Message
import protocol.NotificationMessage

/**
 * Extracts Notification from a NotificationMessage
 */
internal object NotificationExtractor : (Pair<Int?, Message>) -> Notification {

    override fun invoke(protocolResultPair: Pair<Int?, Message>): Notification {
        // Applying this only to pairs that ProtocolMessageFilter accepts keeps this cast from
        // failing.
        val response = protocolResultPair.second as NotificationMessage
        return response.toNotification()
    }
}
