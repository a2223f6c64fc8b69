/*
 * Checks a get-logs response and turns its payload into an activity log for this lock, paired with
 * a flag that says whether more log pages remain.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.GetLogsResponse
import protocol.Message
import support.base64Encode

internal class ActivityLogMapper(private val lock: IglooLock) : (Message) -> Pair<ActivityLog, Boolean> {
    override operator fun invoke(response: Message): Pair<ActivityLog, Boolean> {
        val logsResponse = response as GetLogsResponse
        if (logsResponse.result != 0) {
            throw translateLockResultCodeToException(logsResponse.result)
        }
        // A null payload becomes an empty string, and only hasMore equal to 1 gives true, so 0 or
        // 2 both give false.
        return ActivityLog(lock.name, logsResponse.data?.base64Encode() ?: "") to (logsResponse.hasMore == 1)
    }
}
