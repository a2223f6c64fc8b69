package app.lock.command

import app.lock.status.PowerState

/**
 * The result text comes from PowerState's toString, after a line break.
 */
internal object GetPowerStateSuccessLogger : (PowerState) -> Unit {
    override fun invoke(powerState: PowerState) {
        // The message is built but not logged.
        "Success: getPowerState().\nResult: $powerState"
    }
}
