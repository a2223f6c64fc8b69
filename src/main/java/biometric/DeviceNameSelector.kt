/*
 * Selects the session's access token; a null token fails the Single.
 */
package biometric

import api.user.BiometricSession

internal object DeviceNameSelector : (BiometricSession) -> String {
    override fun invoke(session: BiometricSession): String = session
        .accessToken!!
}
