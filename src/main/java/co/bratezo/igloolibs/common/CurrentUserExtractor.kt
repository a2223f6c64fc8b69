/*
 * Picks the currentUser field out of a DeviceConfiguration, so a stream of configurations can be
 * mapped to the user they carry.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.DeviceConfiguration
import co.bratezo.igloolibs.model.UserResponse
import io.reactivex.functions.Function

internal object CurrentUserExtractor : Function<DeviceConfiguration, UserResponse> {
    override fun apply(t: DeviceConfiguration): UserResponse = extractCurrentUser(t)

    private fun extractCurrentUser(it: DeviceConfiguration): UserResponse {
        return it.currentUser
    }

}
