package lock.protocol.message

import co.bratezo.ble.error.translateLockResultCodeToException
import co.bratezo.ble.lock.Notification
import protocol.NotificationMessage

class FingerprintVerifiedNotification(val uid: Int?, val result: Int?) : NotificationMessage {
    val commandCode: Int = 402

    // Null fields are left out when the map is encoded.
    override fun toParams(): Map<Int, Any?> = mapOf(0 to commandCode, 11 to uid, 12 to result)

    // A null or 0 result means no error, as in FingerprintAddedNotification.
    override fun toNotification(): Notification = Notification.FingerprintVerified(
        uid,
        if (result != null && result != 0) translateLockResultCodeToException(result) else null
    )
}
