/*
 * Pairs an old and a new passhash string, and neither may be null.
 */
package co.bratezo.igloolibs.model

data class UpdatePassword(
    val oldPasshash: String,
    val newPasshash: String
)
