/*
 * First and last names are required, while mobile may be null.
 */
package co.bratezo.igloolibs.model

data class UpdateUserDetail (
    val firstName: String,
    val lastName: String,
    val mobile: String?
)
