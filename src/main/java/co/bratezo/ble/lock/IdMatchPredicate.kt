/*
 * Tests whether a tagged message's id equals the expected id. A null id never matches, so (null,
 * message) gives false.
 */
package co.bratezo.ble.lock

import protocol.Message

internal class IdMatchPredicate(private val expectedId: Int) : (Pair<Int?, Message>) -> Boolean {
    override operator fun invoke(response: Pair<Int?, Message>) = response.first?.equals(expectedId) ?: false
}
