/*
 * All three fields, including _id, are nullable but have no defaults, so each must be passed.
 */
package co.bratezo.igloolibs.model

data class UserRef(
    val _id: String?,
    val firstName: String?,
    val lastName: String?
)
