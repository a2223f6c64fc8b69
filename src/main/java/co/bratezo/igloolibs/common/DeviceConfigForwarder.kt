/*
 * Maps a DeviceConfiguration to the very same object it received, so a stream of configurations
 * passes through with no copy or change.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.DeviceConfiguration
import io.reactivex.functions.Function

/**
 * Returns the configuration unchanged
 */
internal object DeviceConfigForwarder : Function<DeviceConfiguration, DeviceConfiguration> {

    override fun apply(t: DeviceConfiguration): DeviceConfiguration = t.let {
        forward(it)
    }

    private fun forward(config: DeviceConfiguration): DeviceConfiguration = config
}
