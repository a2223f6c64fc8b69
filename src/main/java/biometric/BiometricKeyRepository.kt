package biometric

import api.user.BiometricSession
import app.codec.toBase64
import app.device.KeyStoreHelper
import repository.DeviceRepository
import xg.b_2
import xg.v_2

internal class BiometricKeyRepository(
    private val dbHelper: DeviceRepository
) {
    /**
     * When enabled, an enabled session is saved even if the token is null. A token alone saves a
     * disabled session, and neither clears all entries.
     */
    fun saveBiometricEntry(enabled: Boolean, accessToken: String?): b_2 = when {

        enabled -> dbHelper.saveDevice(
            BiometricSession(
                true,
                accessToken
            )
        )
        accessToken != null -> dbHelper.saveDevice(
            BiometricSession(
                false,
                accessToken
            )
        )
        else -> dbHelper.clearAll()
    }

    fun observeBiometricNames(): v_2<String> = dbHelper
        .observeDevices()
        .u(DeviceNameSelector)

    fun observeBiometricKey(enabled: Boolean): v_2<String> = v_2
        .r { getBiometricKey(enabled) }
        .u(KeyHashMapper)

    fun observeHasValue(): v_2<Boolean> = dbHelper
        .observeDevices()
        .u(HasValueFilter)
        .z { false }

    fun observeHasFlag(): v_2<Boolean> = dbHelper
        .observeDevices()
        .u(FlagSelector)
        .z { false }

    /**
     * Signs the payload with the key under KEY_ALIAS and Base64-encodes the result.
     */
    fun encryptPayload(payload: String): v_2<String> = KeyStoreHelper
        .signData(KEY_ALIAS, payload)
        .toBase64()
        .let { v_2.t(it) }

    private companion object {
        // Keystore alias of the biometric key pair
        const val KEY_ALIAS = "bratezo-biometric"

        /**
         * When enabled, generates a key pair under KEY_ALIAS and returns its public key in Base64.
         * Otherwise reads the stored one.
         */
        fun getBiometricKey(enabled: Boolean) = when {

            enabled -> KeyStoreHelper
                .generateKeyPair2(KEY_ALIAS)
                .public
                .encoded
                .toBase64()
            else -> KeyStoreHelper.getPublicKeyBase64(KEY_ALIAS)
        }
    }
}
