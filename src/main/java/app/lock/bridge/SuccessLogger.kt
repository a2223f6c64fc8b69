/*
 * Logs at info level "Success: ", the tag, then the result's string form, which reads "null" for a
 * null result.
 */
package app.lock.bridge

import logging.Logger

class SuccessLogger(private val tag: String) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        Logger.info("Success: $tag: $result")
    }
}
