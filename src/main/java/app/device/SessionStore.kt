/*
 * Holds one process-wide session id and its time, which defaults to now.
 */
package app.device

object SessionStore {
    var sessionId: String? = null

    var sessionTime: Long? = null

    fun setSession(id: String?, time: Long? = System.currentTimeMillis()) {
        sessionId = id
        sessionTime = time
    }
}
