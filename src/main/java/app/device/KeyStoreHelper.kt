/*
 * Creates an RSA signing key pair in the Android Keystore under an alias, reads back its public
 * key as Base64, and signs strings with its private key. Keys are found only by alias, so signData
 * and getPublicKeyBase64 need a key generated earlier under the same alias.
 */
package app.device

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import app.codec.toBase64
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.Signature

object KeyStoreHelper {

    // Generate RSA key pair in AndroidKeyStore
    fun generateKeyPair2(keyAlias: String = "bratezo-keystore"): KeyPair {
        val keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA)
        val parameterSpec = KeyGenParameterSpec.Builder(
            keyAlias,
            KeyProperties.PURPOSE_SIGN
        ).apply {
            setKeySize(1024)  // Key size for RSA
            setDigests(KeyProperties.DIGEST_SHA512)  // Use SHA-512
            // The SHA-512 digest and PKCS#1 padding set here must match the SHA512withRSA
            // algorithm that signData uses.
            setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
        }.build()

        keyPairGenerator.initialize(parameterSpec)
        return keyPairGenerator.generateKeyPair()
    }

    // Retrieve the public key from the KeyStore
    fun getPublicKeyBase64(keyAlias: String): String {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // The Android Keystore must be loaded before entries are read, and it takes null instead
        // of an input stream.
        keyStore.load(null)
        // getCertificate returns null for an unknown alias, so this line then throws a
        // NullPointerException.
        val publicKey = keyStore.getCertificate(keyAlias).publicKey
        return publicKey.encoded.toBase64()
    }

    // Sign data using the private key
    fun signData(keyAlias: String, data: String): ByteArray {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        // A missing alias throws; an entry of another kind fails the cast with ClassCastException.
        val privateKeyEntry =
            (keyStore.getEntry(keyAlias, null)
                ?: throw Exception("No key found under alias $keyAlias")) as KeyStore.PrivateKeyEntry
        val signature = Signature.getInstance("SHA512withRSA")
        signature.initSign(privateKeyEntry.privateKey)
        // Kotlin's toByteArray encodes the text as UTF-8 before it is hashed.
        signature.update(data.toByteArray())
        return signature.sign()
    }
}
