/*
 * Holds a nullable agreedAt and version; both must be passed, since neither has a default.
 */
package co.bratezo.igloolibs.model

data class Gdpr constructor(
    val agreedAt: String?,
    val version: String?
)
