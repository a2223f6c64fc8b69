/*
 * Drops the id from a tagged pair and returns only the message.
 */
package co.bratezo.ble.lock

import protocol.Message

internal object ResponseExtractor : (Pair<Int?, Message>) -> Message {
    override operator fun invoke(response: Pair<Int?, Message>) = response.second
}
