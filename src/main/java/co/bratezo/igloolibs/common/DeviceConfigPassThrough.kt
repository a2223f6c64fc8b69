/*
 * Hands back the received DeviceConfiguration instance as is, without copying, so the caller and
 * the next step share one object.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.DeviceConfiguration
import io.reactivex.functions.Function

/**
 * Pass through everything
 */
internal object DeviceConfigPassThrough : Function<DeviceConfiguration, DeviceConfiguration> {

    override fun apply(t: DeviceConfiguration): DeviceConfiguration = t.let {
        passThrough(it)
    }

    private fun passThrough(config: DeviceConfiguration): DeviceConfiguration = config
}
