/*
 * Carries an NFC registration code, which is allowed to be null.
 */
package co.bratezo.igloolibs.model

data class NfcRegistration(val code: String?)
