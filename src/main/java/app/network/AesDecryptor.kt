/*
 * Decrypts a dot-separated string of three Base64 parts with AES/CBC/PKCS5 padding: part one is
 * the IV, part two the ciphertext and part three the key.
 */
package app.network

import app.codec.fromBase64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesDecryptor {

    // Input has the form "<iv>.<ciphertext>.<key>"
    fun decrypt(decryptedString: String): String {
        val decryptedParams = decryptedString.split(".")
        // Any other part count fails here before decoding, including an empty string, which splits
        // into one part.
        if (decryptedParams.size != 3) {
            throw Exception("Invalid decryptedString")
        }

        val key = SecretKeySpec(decryptedParams[2].fromBase64(), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(decryptedParams[0].fromBase64()))
        return String(cipher.doFinal(decryptedParams[1].fromBase64()))
    }
}
