/*
 * Predicate over (code, message) pairs that accepts a pair only when its message is a
 * NotificationMessage; the code is never looked at.
 */
package co.bratezo.ble.lock

import protocol.Message
import protocol.NotificationMessage

/**
 * Returns only messages that are notifications.
 */
internal object ProtocolMessageFilter : (Pair<Int?, Message>) -> Boolean {

    override fun invoke(protocolResultPair: Pair<Int?, Message>): Boolean {
        return protocolResultPair.second is NotificationMessage
    }
}
