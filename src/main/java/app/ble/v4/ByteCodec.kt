/*
 * Extension helpers: Base64 text to bytes, and a byte read as unsigned 0–255.
 */
package app.ble.v4

import android.util.Base64

fun String.decodeBase64(): ByteArray {
  return Base64.decode(this, Base64.DEFAULT)
}

fun Byte.toUnsignedInt(): Int {
  // Negative bytes wrap, e.g. -1 becomes 256 + -1 = 255.
  return this.toInt().let { if (it < 0) 256 + it else it }
}
