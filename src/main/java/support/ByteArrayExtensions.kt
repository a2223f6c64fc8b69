package support

import ble.support.ByteUtils

/** The receiver as Base64 text, as [ByteUtils.base64Encode] writes it. */
fun ByteArray.base64Encode(): String = ByteUtils.base64Encode(this)

/** The receiver as hex text, as [ByteUtils.bytesToHex] writes it. */
fun ByteArray.bytesToHex(): String = ByteUtils.bytesToHex(this)
