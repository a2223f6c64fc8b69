/*
 * One lock entry. manufacturerProductType has no default, so callers must always pass it, even as
 * null.
 */
package co.bratezo.igloolibs.model

data class UserResponseLock(
    val _id: String = "",
    val manufacturerProductType: String?,
)
