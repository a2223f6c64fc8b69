/*
 * Selects whether the stored biometric session is enabled.
 */
package biometric

import api.user.BiometricSession

internal object FlagSelector : (BiometricSession) -> Boolean {
    override fun invoke(session: BiometricSession): Boolean =
        session.isEnabled
}
