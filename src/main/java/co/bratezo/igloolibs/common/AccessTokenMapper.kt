package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.AccessTokenUserResponse
import co.bratezo.igloolibs.model.DeviceConfiguration
import io.reactivex.functions.Function
import retrofit2.Response

/**
 * Maps the [DeviceConfiguration] into a [Pair] of the configuration and its access token,
 * preferring the token held by [holder] when present
 */
internal class AccessTokenMapper(
    private val holder: Response<*>
) : Function<DeviceConfiguration, Pair<DeviceConfiguration, String>> {

    override fun apply(t: DeviceConfiguration): Pair<DeviceConfiguration, String> = t.let {
        tokenForConfiguration(it)
    }

    private fun tokenForConfiguration(it: DeviceConfiguration): Pair<DeviceConfiguration, String> {
        val accessToken = when {
            // A non-null holder.body() must be an AccessTokenUserResponse or this cast throws
            // ClassCastException; when it is null, the configuration's current user token is used.
            holder.body() != null -> (holder.body()!! as AccessTokenUserResponse).accessToken
            else -> it.currentUser.accessToken
        }

        // The configuration is returned unchanged, with the chosen token as the second element.
        return Pair(it, accessToken)
    }

}
