/*
 * Formats a successful initiatePairing result into text, placing the result string on its own
 * line.
 */
package app.lock.command

internal object PairingResultLogger : (String) -> Unit {
    override fun invoke(result: String) {
        StringBuilder("Success: ")
            .append("initiatePairing() ")
            .append("\nResult: ").append(result)
    }
}
