/*
 * Sign-up details in which every field is required except mobile, which may be null.
 */
package co.bratezo.igloolibs.model

data class Register(
        val firstName: String,
        val lastName: String,
        val email: String,
        val mobile: String?,
        val passhash: String
)
