/*
 * Wraps a single payload string that must be given, since it has no default.
 */
package co.bratezo.igloolibs.model

data class EKeyPayload constructor(
    val payload: String
)
