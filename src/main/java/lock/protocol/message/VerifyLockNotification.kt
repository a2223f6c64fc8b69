package lock.protocol.message

import co.bratezo.ble.lock.Notification
import protocol.NotificationMessage

class VerifyLockNotification(val result: Int?, val lockId: ByteArray?, val lockRssi: Int?) : NotificationMessage {
    val commandCode: Int = 401

    // Null fields are left out when the map is encoded.
    override fun toParams(): Map<Int, Any?> = mapOf(0 to commandCode, 11 to result, 12 to lockId, 13 to lockRssi)

    override fun toNotification(): Notification = Notification.VerifyLock(result, lockId, lockRssi)
}
