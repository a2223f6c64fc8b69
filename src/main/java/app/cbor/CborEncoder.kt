/*
 * Serializes Kotlin values into CBOR byte lists, building each item from a head byte (major type
 * in the top three bits, additional info in the low five) and an optional big-endian length or
 * value. encodeObject picks an encoder by runtime type, and encodeArray and encodeMap call back
 * into it for every element, so nested values are encoded recursively. The uint helpers supply the
 * big-endian argument bytes that all the encoders share. Each function returns a new list and
 * keeps no state.
 */
package app.cbor

import protocol.Message

fun encodeNull(): List<Byte> {
    val bytes = mutableListOf<Byte>()
    // -10 as a signed byte is 0xF6, which is major type 7 with additional info 22, a one-byte item
    // with no argument.
    bytes.add((10 * -1).toByte())
    return bytes
}

fun encodeDouble(num: Double): List<Byte> {
    val majorType = 7
    val additionalType = 27
    val subTypes = ArrayList<Byte>()
    // (7 shl 5) + 27 = 251 (0xFB) marks an eight-byte float; the raw IEEE bits follow big-endian,
    // so NaN payloads are kept as they are.
    subTypes.add(((majorType shl 5) + additionalType).toByte())
    subTypes.addAll(uint64Bytes(java.lang.Double.doubleToRawLongBits(num)))
    return subTypes
}

fun encodeFloat(value: Float): List<Byte> {
    val majorType = 7
    val additionalType = 26
    val subTypes = ArrayList<Byte>()
    // Uses the same scheme as encodeDouble with additional info 26, giving head byte 0xFA and then
    // four bytes of float bits.
    subTypes.add(((majorType shl 5) + additionalType).toByte())
    subTypes.addAll(uint32Bytes(java.lang.Float.floatToRawIntBits(value)))
    return subTypes
}

/**
 * Writes the low 32 bits most significant byte first; the arithmetic shift does no harm because
 * each byte is masked.
 */
fun uint32Bytes(value: Int): List<Byte> {
    val subTypes = ArrayList<Byte>()

    subTypes.add(((value shr 24) and 0x000000FF).toByte())
    subTypes.add(((value shr 16) and 0x000000FF).toByte())
    subTypes.add(((value shr 8) and 0x000000FF).toByte())
    subTypes.add((value and 0x000000FF).toByte())

    return subTypes
}

/**
 * Chooses major type 0 for zero and above and 1 for negatives, then the smallest argument width
 * that holds the magnitude.
 */
fun encodeInteger(integer: Long): List<Byte> {

    val majorType: Int
    val additionalType: Long

    if (integer >= 0) {
        majorType = 0
    } else {
        majorType = 1
    }

    var aNum = integer

    // Initialise Additional Type (and maybe Extra Byte Number)
    if (majorType == 1) {
        // A negative n is stored as -1 - n, which inv() computes without overflow even for
        // Long.MIN_VALUE; for example, -500 becomes 499.
        aNum = aNum.inv()
    }

    // The thresholds 24, 256, 65536 and 2^32 choose an inline value or 1, 2, 4 or 8 argument
    // bytes; 499 falls in the 2-byte band, so -500 encodes as 0x39 0x01 0xF3.
    if (aNum >= 4294967296L) {
        additionalType = 27
    } else if (aNum >= 65536) {
        additionalType = 26
    } else if (aNum >= 256) {
        additionalType = 25
    } else if (aNum >= 24) {
        additionalType = 24
    } else {
        additionalType = aNum
    }

    val data = ArrayList<Byte>()

    // Values below 24 fit in the low five bits of the head and need no extra bytes.
    if (additionalType >= 24) {
        data.add(((majorType shl 5) + additionalType).toByte())
        val subTypes: List<Byte>
        when (additionalType.toInt()) {

        24 -> data.add((aNum and 0x000000FF).toByte())

    25 -> {
        subTypes = uint16Head(aNum)
        subTypes.map { data.add(it) }
    }
    26 -> {
        subTypes = uint32Head(aNum)
        subTypes.map { data.add(it) }
    }

    // Eight-byte argument for magnitudes of 2^32 and above.
    27 -> { subTypes = uint64Bytes(aNum); subTypes.map { data.add(it) } }
        }

    } else {
        data.add(((majorType shl 5) + additionalType).toByte())
    }

    return data
}

/**
 * The order of the branches matters: Message is tested first so it uses its own encode(), and
 * Collection is checked before List, so lists take the Collection branch. Int, Byte, Short and
 * Long all widen to Long, and map keys are cast to Int without a check.
 */
fun <T> encodeObject(object_p: T): List<Byte> {
    return when (object_p) {
        null                -> encodeNull()
        is Message          -> object_p.encode().toList()
        is Boolean          -> encodeBoolean(object_p)
        is String           -> encodeString(object_p)
        is Enum<*>          -> encodeString(object_p.name)
        is ByteArray        -> encodeBytes(object_p)
        is Int              -> encodeInteger(object_p.toLong())
        is Byte             -> encodeInteger(object_p.toLong())
        is Short            -> encodeInteger(object_p.toLong())
        is Long             -> encodeInteger(object_p.toLong())
        is Float            -> encodeFloat(object_p.toFloat())
        is Double           -> encodeDouble(object_p.toDouble())
        is Collection<*>    -> encodeArray(object_p)
        is Array<*>         -> encodeArray(object_p.asList())
        is List<*>          -> encodeArray(object_p)
        is Map<*, *>        -> encodeMap(
            object_p as Map<Int, Any>
        )
        else                -> {
            // Any other type, such as Char, stops encoding with this exception.
            throw co.bratezo.ble.error.Exception.DecodingException(
                "Unknown encoding type: $object_p"
            )
        }
    }
}

/**
 * Major type 3 (base 96); the length counts UTF-8 bytes, not characters, so "é" has length 2, and
 * a 300-byte string gets head 121 (0x79) followed by 0x01 0x2C.
 */
fun encodeString(string: String): List<Byte> {
    val data = ArrayList<Byte>()

    val stringBytes = string.toByteArray()
    val stringBytesCount = stringBytes.size
    val additionalType = when {
        stringBytesCount < 24        -> stringBytesCount
        stringBytesCount >= 65536    -> 26
        stringBytesCount >= 256      -> 25
        else                -> 24
    }
    val startByte = 96 + additionalType
    data.add((startByte).toByte())

    when (additionalType) {
        24 -> data.add(stringBytesCount.toByte())
        25 -> data.addAll(uint16Bytes(stringBytesCount))
        26 -> data.addAll(uint32Bytes(stringBytesCount))
    }
    data.addAll(string.toByteArray().toList())
    return data
}

/**
 * Major type 4 (base 128) with the element count as the argument, followed by each element in
 * iteration order, encoded by encodeObject.
 */
fun encodeArray(collection: Collection<Any?>): List<Byte> {
    val data = ArrayList<Byte>()

    val additionalType = when {
        collection.size < 24  -> collection.size
        collection.size >= 65536    -> 26
        collection.size >= 256      -> 25
        else              -> 24
    }
    val startByte = additionalType + 128
    data.add((startByte).toByte())

    when (additionalType) {
        24 -> data.add(collection.size.toByte())
        25 -> data.addAll(uint16Bytes(collection.size))
        26 -> data.addAll(uint32Bytes(collection.size))
    }
    collection.forEach {
        data.addAll(
            encodeObject(it)
        )
    }
    return data
}

/**
 * Major type 5 (base 160) with the pair count as the argument.
 */
fun encodeMap(map: Map<Int, Any?>): List<Byte> {
    val data = ArrayList<Byte>()

    // Strip NULL
    val nonNullMap = mutableMapOf<Int, Any?>()
    // Null values are dropped before counting so that the count in the header matches the pairs
    // written; mutableMapOf keeps the input's iteration order.
    map.forEach {
        if (it.value != null) nonNullMap[it.key] = it.value
    }

    val additionalType = when {
        nonNullMap.size < 24  -> nonNullMap.size
        nonNullMap.size >= 65536    -> 26
        nonNullMap.size >= 256      -> 25
        else              -> 24
    }
    val startByte = 160 + additionalType
    data.add((startByte).toByte())

    when (additionalType) {
        24 -> data.add(nonNullMap.size.toByte())
        25 -> data.addAll(uint16Bytes(nonNullMap.size))
        26 -> data.addAll(uint32Bytes(nonNullMap.size))
    }

    nonNullMap.forEach {
        val keyInt = it.key
        val value = it.value
        // Keys are always written as CBOR integers, and values go through encodeObject.
        val key = encodeInteger(keyInt.toLong())

        data.addAll(key)
        data.addAll(encodeObject(value))
    }
    return data
}

fun encodeBoolean(boolean: Boolean): List<Byte> {
    val data = ArrayList<Byte>()
    // 224 + 20 or 21 gives 0xF4 for false and 0xF5 for true.
    val start = 224 + if (boolean) 21 else 20
    data.add((start).toByte())
    return data
}

/**
 * Byte strings use major type 2 (base 64) with the same length bands as encodeString, followed by
 * the raw bytes.
 */
fun encodeBytes(bytes: ByteArray): List<Byte> {
    val data = ArrayList<Byte>()

    val byteCount = bytes.size
    val additionalType = when {
        byteCount < 24        -> byteCount
        byteCount >= 65536    -> 26
        byteCount >= 256      -> 25
        else                -> 24
    }
    val startByte = 64 + additionalType
    data.add((startByte).toByte())

    when (additionalType) {
        24 -> data.add(byteCount.toByte())
        25 -> data.addAll(uint16Bytes(byteCount))
        26 -> data.addAll(uint32Bytes(byteCount))
    }
    data.addAll(bytes.toList())
    return data
}

fun uint16Bytes(value: Int): List<Byte> {
    val subTypes = ArrayList<Byte>()
    subTypes.add(((value shr 8) and 0x000000FF).toByte())
    subTypes.add((value and 0x000000FF).toByte())
    return subTypes
}

/**
 * The Long is narrowed to Int, but only the low 16 bits are written, so the narrowing has no
 * effect on the output.
 */
fun uint16Head(value: Long): List<Byte> {
    return uint16Bytes(value.toInt())
}

/**
 * For values up to 2^32 - 1, toInt() can go negative (4294967295 becomes -1), but the masked
 * shifts still emit FF FF FF FF.
 */
fun uint32Head(value: Long): List<Byte> {
    return uint32Bytes(value.toInt())
}

/**
 * Writes eight bytes big-endian, used both for integer arguments and for double bits.
 */
fun uint64Bytes(value: Long): List<Byte> {
    val subTypes = ArrayList<Byte>()

    subTypes.add(((value shr 56) and 0x000000FF).toByte())
    subTypes.add(((value shr 48) and 0x000000FF).toByte())
    subTypes.add(((value shr 40) and 0x000000FF).toByte())
    subTypes.add(((value shr 32) and 0x000000FF).toByte())
    subTypes.add(((value shr 24) and 0x000000FF).toByte())
    subTypes.add(((value shr 16) and 0x000000FF).toByte())
    subTypes.add(((value shr 8) and 0x000000FF).toByte())
    subTypes.add((value and 0x000000FF).toByte())

    return subTypes
}
