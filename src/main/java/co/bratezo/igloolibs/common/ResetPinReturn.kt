/*
 * Common reset-pins result; timestamp is null for V5 locks.
 */
package co.bratezo.igloolibs.common

data class ResetPinReturn(val pinKey: String, val timestamp: String?)
