/*
 * Converts a Base64 key string into PEM form via toPem.
 */
package biometric

import app.device.toPem

internal object KeyHashMapper : (String) -> String {
    override fun invoke(key: String): String = key.toPem()
}
