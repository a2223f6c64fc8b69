/*
 * Stand-in lock (see StandInLock): its answers to the requests that arrive over an established
 * session, decoded by the project's protocol classes. Every command the lock knows is one branch
 * of answer(); a request without a branch gets no reply.
 */
package lockstub

import lock.protocol.message.UnlockRequest
import lock.protocol.message.UnlockResponse
import protocol.Message

internal object LockCommands {
    /** Result codes (key 11 of a reply), as co.bratezo.ble.error.translateLockResultCodeToException reads them. */
    const val SUCCESS = 0
    const val INVALID_RIGHTS = 10

    /**
     * The reply to [request], echoing its operation id. [password] is the key a request must
     * carry (the admin key on an admin session); null leaves it unchecked, as on a guest session,
     * whose keys already identify the guest.
     */
    fun answer(lock: StandInLock, request: Message, password: ByteArray?): Message? = when (request) {
        is UnlockRequest -> {
            val result = authorize(request.password, password)
            if (result == SUCCESS) lock.state.open = true
            UnlockResponse(result, request.operationId)
        }
        else -> null
    }

    private fun authorize(sent: ByteArray, expected: ByteArray?): Int =
        if (expected == null || sent.contentEquals(expected)) SUCCESS else INVALID_RIGHTS
}
