/*
 * Records when the GDPR terms were agreed and which version; either value may be null.
 */
package api.user

data class Gdpr(
    val agreedAt: String?,
    val version: String?
)
