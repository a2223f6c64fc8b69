/*
 * Wraps a single value of type T, which may be null when T is nullable.
 */
package co.bratezo.igloolibs.model

data class ReturnValue<T>(val value: T)
