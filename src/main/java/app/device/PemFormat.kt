/*
 * Wraps the receiver between PEM public-key header and footer lines, without splitting it into
 * lines.
 */
package app.device

fun String.toPem(): String {
    val pem = StringBuilder()
    pem.append("-----BEGIN PUBLIC KEY-----").append(System.lineSeparator())
    pem.append(this)
    pem.append(System.lineSeparator()).append("-----END PUBLIC KEY-----")
    return pem.toString()
}
