/*
 * Pairs each DeviceConfiguration emitted upstream with one UserResponse fixed at construction, so
 * both travel together downstream. Every Pair built by one instance holds the same response
 * object.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.DeviceConfiguration
import co.bratezo.igloolibs.model.UserResponse
import io.reactivex.functions.Function

internal class DeviceConfigPairMapper(
        private val response: UserResponse
) : Function<DeviceConfiguration, Pair<DeviceConfiguration, UserResponse>> {

    override fun apply(t: DeviceConfiguration): Pair<DeviceConfiguration, UserResponse> {
        return pairConfigWithUser(t)
    }

    private fun pairConfigWithUser(it: DeviceConfiguration) = Pair(it, response)
}
