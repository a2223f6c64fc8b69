/*
 * Checks a get-file response and, on result 0, wraps its data unchanged in a FileResult; any other
 * code throws the translated lock exception.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.GetFileResponse
import protocol.Message
import app.lock.status.FileResult

internal object KeyDataMapper : (Message) -> FileResult {
    override operator fun invoke(response: Message) = with(response as GetFileResponse) {
        if (result == 0) {
            FileResult(data = response.data)
        } else {
            throw translateLockResultCodeToException(result)
        }
    }
}
