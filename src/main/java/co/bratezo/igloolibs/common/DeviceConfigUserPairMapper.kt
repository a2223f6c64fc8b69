/*
 * Pairs each incoming DeviceConfiguration with one UserResponse fixed at construction, so both
 * travel together down an RxJava chain.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.DeviceConfiguration
import co.bratezo.igloolibs.model.UserResponse
import io.reactivex.functions.Function

/**
 * The same response instance goes into every pair this mapper produces.
 */
internal class DeviceConfigUserPairMapper(private val response: UserResponse) : Function<DeviceConfiguration, Pair<DeviceConfiguration, UserResponse>> {

    override fun apply(it: DeviceConfiguration): Pair<DeviceConfiguration, UserResponse> {
        return pairWithUser(it)
    }

    private fun pairWithUser(it: DeviceConfiguration): Pair<DeviceConfiguration, UserResponse> {
        return Pair(it, response)
    }
}
