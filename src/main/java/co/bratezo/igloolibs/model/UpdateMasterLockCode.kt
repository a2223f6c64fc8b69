/*
 * Wraps one non-null code string for a master lock code update.
 */
package co.bratezo.igloolibs.model

data class UpdateMasterLockCode(val code: String)
