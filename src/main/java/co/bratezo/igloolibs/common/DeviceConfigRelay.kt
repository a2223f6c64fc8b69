/*
 * Emits the same DeviceConfiguration reference that comes in, making it a map step that alters
 * neither the value nor its identity.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.DeviceConfiguration
import io.reactivex.functions.Function

/**
 * Relays the configuration unchanged
 */
internal object DeviceConfigRelay : Function<DeviceConfiguration, DeviceConfiguration> {

    override fun apply(t: DeviceConfiguration): DeviceConfiguration = t.let {
        relay(it)
    }

    private fun relay(config: DeviceConfiguration): DeviceConfiguration = config
}
