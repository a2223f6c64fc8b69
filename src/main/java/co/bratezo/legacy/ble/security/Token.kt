/*
 * Forwards key and token bytes to a native function, loading its library on the object's first
 * use.
 */
package co.bratezo.legacy.ble.security

object Token {

    init {
        System.loadLibrary("legacy-native-lib")
    }

    fun decryptToken(key: ByteArray, token: ByteArray): ByteArray {
        return decryptTokenNative(key, token)
    }

    private external fun decryptTokenNative(key: ByteArray, token: ByteArray): ByteArray
}
