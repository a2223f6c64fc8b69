/*
 * Holds two read-only flags, claim and unlock, both false unless given.
 */
package co.bratezo.igloolibs.model

data class EkeyNotification constructor(
    val claim: Boolean = false,
    val unlock: Boolean = false
)
