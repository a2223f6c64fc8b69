/*
 * Holds an email address and a lang string for a password reset.
 */
package co.bratezo.igloolibs.model

data class PasswordReset(val email: String, val lang: String)
