/*
 * Checks the lock's message protocol in both directions: messages encode to CBOR maps, and
 * ResponseParser or MessageDecoder turn those bytes back into the same class with the same fields.
 * Requests and replies carry an operation id. Notifications carry none and instead convert to
 * Notification values, whose result code becomes a lock exception or null. The last test also
 * drives CborDecoder directly on a map of more than 23 entries, consecutive items, null and
 * multi-byte text.
 */
package protocol

import app.cbor.CborDecoder
import co.bratezo.ble.error.Exception
import co.bratezo.ble.error.translateLockResultCodeToException
import co.bratezo.ble.lock.Notification
import lock.protocol.message.AddCardResponse
import lock.protocol.message.AdminConnectionStep3
import lock.protocol.message.EditPinRequest
import lock.protocol.message.FingerprintAddedNotification
import lock.protocol.message.GetStatusResponse
import lock.protocol.message.GetTimestampResponse
import lock.protocol.message.LongTimestamp
import lock.protocol.message.PasswordRequest3
import lock.protocol.message.SetFunctionResponse
import lock.protocol.message.SetVolumeRequest
import lock.protocol.message.StatusNotification
import lock.protocol.message.UnlockRequest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MessageProtocolTest {

    private val password = byteArrayOf(1, 2, 3)

    /**
     * Encodes a message and parses it back, requiring the bytes to yield exactly one message.
     */
    private fun roundTrip(message: Message): Message = ResponseParser.parse(message.encode()).single()

    @Test
    fun requestsRoundTripWithOpcodeFieldsAndOperationId() {
        // Kotlin request; a Long decodes as Long only from Int.MAX_VALUE up to 32 bits
        val unlock = roundTrip(UnlockRequest(password, 3_000_000_000L, 42)) as UnlockRequest
        // Whole-object equality, so every field survives, including the 3_000_000_000 timestamp,
        // which is above Int.MAX_VALUE.
        assertEquals(UnlockRequest(password, 3_000_000_000L, 42), unlock)
        // A null field is left out: the map holds only opcode, password and operation id
        val withoutTime = UnlockRequest(password, null, 7).encode()
        // 0xA3 is the CBOR header of a three-entry map.
        assertEquals(0xA3, withoutTime[0].toInt() and 0xFF)
        assertNull((ResponseParser.parse(withoutTime).single() as UnlockRequest).timestamp)
        // Null optional fields in EditPinRequest also parse back as null.
        assertNull((roundTrip(EditPinRequest(password, byteArrayOf(1), null, null, null, null, 8)) as EditPinRequest).endDate)
        // Java request with opcode 125, which the parser used to build as another class
        val setFunctions = roundTrip(PasswordRequest3(password, 5, 9)) as PasswordRequest3
        // Opcode 125, then the uid and the operation id given to the constructor.
        assertEquals(listOf(125, 5, 9), listOf(setFunctions.code, setFunctions.uid, setFunctions.operationId))
        // A request written for IglooLock
        val volume = roundTrip(SetVolumeRequest(password, 70, 3)) as SetVolumeRequest
        // Command code 33, then the volume and the operation id.
        assertEquals(listOf(33, 70, 3), listOf(volume.commandCode, volume.volume, volume.operationId))
    }

    @Test
    fun repliesRoundTripAndCarryTheirOperationId() {
        // Data-class equality checks the result, the count and the operation id together.
        assertEquals(AddCardResponse(0, 5, 77), roundTrip(AddCardResponse(0, 5, 77)))
        val withoutCount = AddCardResponse(0, null, 77)
        // With the count null, the map has three entries.
        assertEquals(0xA3, withoutCount.encode()[0].toInt() and 0xFF)
        assertEquals(withoutCount, roundTrip(withoutCount))
        // Opcode 126 used to be parsed as the reply to 122
        val setFunction = MessageDecoder.decode(SetFunctionResponse(0, 11).encode())
        assertTrue(setFunction is SetFunctionResponse)
        assertEquals(11, (setFunction as HasOperationId).operationId)
        val time = roundTrip(GetTimestampResponse(0, LongTimestamp(1_700_000_000L), 5)) as GetTimestampResponse
        // Command code 28 and result 0, and the long timestamp survives as a Long.
        assertEquals(listOf<Any?>(28, 0, 1_700_000_000L, 5), listOf(time.commandCode, time.result, time.longTimestamp?.timestamp, time.operationId))
    }

    @Test
    fun notificationsParseWithoutOperationIdAndTranslateTheirResultCode() {
        val status = MessageDecoder.decode(StatusNotification(1, 0, 1, null).encode())
        // Status notifications carry no operation id.
        assertFalse(status is HasOperationId)
        assertEquals(Notification.Status(1, 0, 1, null), (status as NotificationMessage).toNotification())

        val fingerprint = MessageDecoder.decode(FingerprintAddedNotification(4, 2).encode()) as NotificationMessage
        // Result code 2 puts a LockReadFailureException into the notification; code 0 leaves that
        // field null.
        assertEquals(Notification.FingerprintAdded(4, Exception.LockReadFailureException()), fingerprint.toNotification())
        assertEquals(Notification.FingerprintAdded(4, null), FingerprintAddedNotification(4, 0).toNotification())
    }

    @Test
    fun resultCodesBecomeLockExceptions() {
        // Known result codes map to their own exception types.
        assertTrue(translateLockResultCodeToException(8) is Exception.LockPinNotFoundException)
        assertTrue(translateLockResultCodeToException(15) is Exception.LockInvalidVolumeException)
        val unknown = translateLockResultCodeToException(200)
        // The unknown code 200 falls back to LockGenericFailureException.
        assertTrue(unknown is Exception.LockGenericFailureException)
    }

    @Test
    fun cborMapsOfManyEntriesArraysNullsAndStepFieldsDecode() {
        // 33 entries: the header needs a length byte after 0xB8
        val status = GetStatusResponse(
            0, true, 1, 0, 2, 3, 4, "apn", 5, 6, 7, 8, "imsi", "cell", 9, byteArrayOf(10), byteArrayOf(11),
            byteArrayOf(12), 13, 14, 15, 16, 17, 3_000_000_000L, 4_000_000_000L, 18, byteArrayOf(19), 20, 21, 22, 23, 99
        )
        val bytes = status.encode()
        // The header byte is followed by the count 33 in the next byte.
        assertEquals(listOf(0xB8, 33), listOf(bytes[0].toInt() and 0xFF, bytes[1].toInt()))
        val parsed = roundTrip(status) as GetStatusResponse
        // Spot checks across the map: a boolean, a string, a value above Int.MAX_VALUE, the last
        // field and the operation id.
        assertEquals(listOf<Any?>(true, "cell", 3_000_000_000L, 23, 99), listOf(parsed.lockOpen, parsed.nbNetworkCellId, parsed.internalStorageFree, parsed.lockingDirection, parsed.operationId))
        assertArrayEquals(byteArrayOf(19), parsed.lockRssiList)

        // Three CBOR items back to back in one mutable list: an array, a one-entry map and a null.
        // Each decodeItem call removes one item from the front.
        val items = mutableListOf<Byte>(0x83.toByte(), 1, 2, 3, 0xA1.toByte(), 1, 0x62, 'h'.code.toByte(), 'i'.code.toByte(), 0xF6.toByte())
        // The array of small integers comes back as a ByteArray.
        assertArrayEquals(byteArrayOf(1, 2, 3), CborDecoder.decodeItem(items) as ByteArray)
        // The integer map key comes back as a Long.
        assertEquals(mapOf(1L to "hi"), CborDecoder.decodeItem(items))
        assertNull(CborDecoder.decodeItem(items))
        // After three calls every byte has been consumed.
        assertTrue(items.isEmpty())
        // A text string's length counts its UTF-8 bytes
        assertEquals("é", CborDecoder.decodeItem(mutableListOf(0x62, 0xC3.toByte(), 0xA9.toByte())))

        // Step 8 carries its packet size under key 12
        assertEquals(185, (roundTrip(AdminConnectionStep3(true, 185)) as AdminConnectionStep3).maxBtPacketSize)
    }
}
