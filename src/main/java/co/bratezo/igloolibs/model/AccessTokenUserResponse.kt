/*
 * Wraps a single non-null access token string in a data class.
 */
package co.bratezo.igloolibs.model

data class AccessTokenUserResponse(
        val accessToken: String
)
