/*
 * Pairs a code string with the LockRef of the lock it belongs to.
 */
package co.bratezo.igloolibs.model

data class LockCodeRef(
    val code: String,
    val lockRef: LockRef
)
