/*
 * Encodes a card UID byte array as a Base64 string by calling toBase64.
 */
package app.lock.pairing

import app.codec.toBase64
import kotlin.jvm.internal.Lambda

object CardUidFormatter : Lambda<String>(1), (ByteArray) -> String {
    override operator fun invoke(cardUid: ByteArray): String {
        return cardUid.toBase64()
    }
}
