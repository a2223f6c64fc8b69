package co.bratezo.igloolibs.security

import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC text cipher for passwords sent to the server and for the connection parameters and pairing
 * data exchanged with the lock SDK. The text form is "<iv>.<ciphertext>.<key>", each part Base64,
 * the same form app.network.AesDecryptor reads.
 */
object PasswordCrypto {

    private const val TRANSFORMATION = "AES/CBC/PKCS5PADDING"

    fun encrypt(plainText: String): String {
        val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
        val encoder = Base64.getEncoder()
        return listOf(iv, cipher.doFinal(plainText.toByteArray()), key.encoded).joinToString(".") { encoder.encodeToString(it) }
    }

    fun decrypt(cipherText: String): String {
        val parts = cipherText.split(".")
        if (parts.size != 3) {
            throw IllegalArgumentException("Invalid cipher text")
        }
        val decoder = Base64.getDecoder()
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(decoder.decode(parts[2]), "AES"), IvParameterSpec(decoder.decode(parts[0])))
        return String(cipher.doFinal(decoder.decode(parts[1])))
    }
}
