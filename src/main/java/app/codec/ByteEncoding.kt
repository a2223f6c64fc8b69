package app.codec

import android.util.Base64

/**
 * Transforms ByteArray to Base64 format [String].
 */
fun ByteArray.toBase64(): String = Base64.encodeToString(this, Base64.NO_WRAP)

/**
 * Transforms ByteArray to Hexadecimal format [String].
 */
fun ByteArray.toHex(): String {
  val hexChars = "0123456789ABCDEF"
  val sb = StringBuffer()
  forEach {
    val i = it.toInt()
    // Masking before the shift keeps sign-extended bytes in range; 0xAB gives 'A' then 'B'.
    sb.append(hexChars[(i and 0xF0) ushr 4])
    sb.append(hexChars[i and 0x0F])
  }
  return sb.toString()
}
