/*
 * Builds pairing step 5, with type 5 under key 0 and the value under key 11.
 */
package lock.protocol.message

import protocol.Message

/**
 * message PairingStep5 {
 *    required int value = 11;
 * }
 */
class PairingStep5(
    val value: Int
) : Message {

    val type: Int = 5

    override fun toParams(): Map<Int, Any?> = mapOf(0 to type, 11 to value)
}
