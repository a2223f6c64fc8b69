/*
 * Wraps a single non-null string value for a language update.
 */
package co.bratezo.igloolibs.model

data class UpdateLanguage(val value: String)
