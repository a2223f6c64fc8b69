/*
 * Returns each DeviceConfiguration it is given as the identical instance, so downstream code sees
 * no new object and no change.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.DeviceConfiguration
import io.reactivex.functions.Function

/**
 * Identity mapper
 */
internal object DeviceConfigIdentityMapper : Function<DeviceConfiguration, DeviceConfiguration> {

    override fun apply(t: DeviceConfiguration): DeviceConfiguration = t.let {
        identity(it)
    }

    private fun identity(config: DeviceConfiguration): DeviceConfiguration = config
}
