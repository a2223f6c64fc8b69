/*
 * Describes a card-added notification: it puts the optional card uid into an integer-keyed
 * parameter map under command code 101, wraps the same uid in a Notification.CardAdded, and
 * compares, hashes and prints it by array content.
 */
package lock.protocol.message

import co.bratezo.ble.lock.Notification
import protocol.NotificationMessage

class CardAddedNotification(val cardUid: ByteArray?) : NotificationMessage {
    val commandCode: Int = 101

    // Key 0 carries the command code; the card uid is added only when set.
    override fun toParams(): Map<Int, Any> {
        val list = ArrayList<Pair<Int, Any>>()
        if (cardUid != null) list.add(Pair(11, cardUid))
        return mapOf(0 to commandCode, *list.toTypedArray())
    }

    override fun toNotification(): Notification {
        return Notification.CardAdded(cardUid)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as CardAddedNotification

        // On two nullable arrays, contentEquals treats two nulls as equal. A missing uid therefore
        // matches only another missing uid.
        if (!cardUid.contentEquals(other.cardUid)) return false
        if (commandCode != other.commandCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cardUid?.contentHashCode() ?: 0
        result = 31 * result + commandCode
        return result
    }

    override fun toString(): String {
        return "CardAddedNotification(card_uid=${cardUid.contentToString()})"
    }
}
