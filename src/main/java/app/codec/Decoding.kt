/*
 * Decodes Base64 text into bytes using default flags, and checks whether a string starts with any
 * given prefix.
 */
package app.codec

import android.util.Base64

/**
 * Transform Base64 format [String] to ByteArray.
 */
fun String.fromBase64(): ByteArray = Base64.decode(this, Base64.DEFAULT)

fun String.startsWithAny(ignoreCase: Boolean, vararg prefixes: String): Boolean {
  for (pred in prefixes) {
    if (startsWith(pred, ignoreCase)) return true
  }
  return false
}
