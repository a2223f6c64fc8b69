package protocol

import co.bratezo.ble.lock.Notification

/**
 * A message the lock sends unasked. It carries no operation id and turns into a [Notification].
 */
interface NotificationMessage : Message {

    fun toNotification(): Notification

    object NotificationEncoder {
        @JvmStatic
        fun encode(message: NotificationMessage): ByteArray = Message.MessageEncoder.encode(message)
    }
}
