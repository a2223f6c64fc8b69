/*
 * Returns true when the stored session carries an access token.
 */
package biometric

import api.user.BiometricSession

internal object HasValueFilter : (BiometricSession) -> Boolean {
    override fun invoke(session: BiometricSession): Boolean = session
        .accessToken != null
}
