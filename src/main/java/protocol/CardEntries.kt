package protocol

/** Encodes card entries one after the other, as the card list of an add-cards request. */
fun encodeCardEntries(entries: List<Message>): ByteArray =
    entries.flatMap { it.encode().toList() }.toByteArray()
