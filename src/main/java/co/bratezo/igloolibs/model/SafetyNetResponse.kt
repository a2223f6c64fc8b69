/*
 * Pairs a non-null Long timestamp with a non-null nonce string.
 */
package co.bratezo.igloolibs.model

data class SafetyNetResponse(val timestampMs: Long, val nonce: String)
