package lock.protocol.message

import co.bratezo.ble.lock.Notification
import protocol.NotificationMessage

class CardDeletedNotification(val cardUid: ByteArray?) : NotificationMessage {
    val commandCode: Int = 102

    // Key 0 carries the command code; the card uid is left out when null.
    override fun toParams(): Map<Int, Any?> = mapOf(0 to commandCode, 11 to cardUid)

    override fun toNotification(): Notification = Notification.CardDeleted(cardUid)
}
