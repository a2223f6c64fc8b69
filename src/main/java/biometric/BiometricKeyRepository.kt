/*
 * Keeps a biometric session record in DeviceRepository and a keystore key pair under one alias.
 * Reads map the stored session through small selector objects, and key work goes through
 * KeyStoreHelper.
 */
package biometric

import api.user.BiometricSession
import app.codec.toBase64
import app.device.KeyStoreHelper
import repository.DeviceRepository
import io.reactivex.Completable
import io.reactivex.Single

internal class BiometricKeyRepository(
    private val dbHelper: DeviceRepository
) {
    /**
     * If enabled, the session is saved even with a null token. If disabled with a token, the token
     * is kept but the flag is false. If disabled with no token, the repository is wiped.
     */
    fun saveBiometricEntry(enabled: Boolean, accessToken: String?): Completable = when {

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

    fun observeBiometricNames(): Single<String> = dbHelper
        .observeDevices()
        .map(DeviceNameSelector)

    /**
     * Work is deferred until subscription. If enabled, a fresh key pair is generated under the
     * alias; otherwise the stored public key is read. Either Base64 key is then wrapped as PEM.
     */
    fun observeBiometricKey(enabled: Boolean): Single<String> = Single
        .fromCallable { getBiometricKey(enabled) }
        .map(KeyHashMapper)

    /**
     * Any lookup error becomes false, so a missing session reads as having no value.
     */
    fun observeHasValue(): Single<Boolean> = dbHelper
        .observeDevices()
        .map(HasValueFilter)
        .onErrorReturn { false }

    fun observeHasFlag(): Single<Boolean> = dbHelper
        .observeDevices()
        .map(FlagSelector)
        .onErrorReturn { false }

    /**
     * Signing and Base64 encoding run when this is called, so a keystore failure throws here
     * instead of erroring the Single.
     */
    fun encryptPayload(payload: String): Single<String> = KeyStoreHelper
        .signData(KEY_ALIAS, payload)
        .toBase64()
        .let { Single.just(it) }

    private companion object {
        // Keystore alias of the biometric key pair
        const val KEY_ALIAS = "bratezo-biometric"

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
