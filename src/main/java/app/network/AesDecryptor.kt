package app.network

import app.codec.fromBase64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesDecryptor {

    // Input has the form "<iv>.<ciphertext>.<key>"
    fun decrypt(decryptedString: String): String {
        val decryptedParams = decryptedString.split(".")
        if (decryptedParams.size != 3) {
            throw Exception("Invalid decryptedString")
        }

        val key = SecretKeySpec(fromBase64(decryptedParams[2]), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(fromBase64(decryptedParams[0])))
        return String(cipher.doFinal(fromBase64(decryptedParams[1])))
    }
}
