/*
 * Maps numeric message ids to message objects and to the field ids each message carries.
 * createMessage takes an id and a list of decoded field values. It reads the values by position,
 * casts each slot to the type that message's constructor expects, and returns the built message.
 * getFieldIds returns the set of field ids for the same id, so a change to one message's layout
 * means editing its branch in both tables together. Both functions throw a DecodingException for
 * an id they do not list, and neither keeps any state between calls.
 */
package app.ble.message

import co.bratezo.ble.error.Exception.DecodingException
import protocol.Message
import lock.protocol.message.AddCardRequest
import lock.protocol.message.AddCardResponse
import lock.protocol.message.AddFaceIdResponse
import lock.protocol.message.AddFingerprintRequest
import lock.protocol.message.AddFingerprintResponse
import lock.protocol.message.AddGroupKeyResponse
import lock.protocol.message.AddLockResponse
import lock.protocol.message.AdminConnectionStep1
import lock.protocol.message.AdminConnectionStep2
import lock.protocol.message.AdminConnectionStep3
import lock.protocol.message.BlacklistGuestKeyResponse
import lock.protocol.message.BlacklistGuestKeyRequest
import lock.protocol.message.CalibrateRequest
import lock.protocol.message.CalibrationNotification
import lock.protocol.message.CardAddedNotification
import lock.protocol.message.CardUidRequest
import lock.protocol.message.CommandEntry
import lock.protocol.message.ConfigPeriphLockResponse
import lock.protocol.message.CreatePinRequest
import lock.protocol.message.CreatePinResponse
import lock.protocol.message.DataRequest
import lock.protocol.message.DeleteCardRequest
import lock.protocol.message.DeleteCardResponse
import lock.protocol.message.DeleteCardUidRequest
import lock.protocol.message.DeleteCardUidResponse
import lock.protocol.message.DeleteFaceIdUidResponse
import lock.protocol.message.DeleteFingerprintRequest
import lock.protocol.message.DeleteFingerprintResponse
import lock.protocol.message.DeleteFingerprintUidResponse
import lock.protocol.message.DeleteGroupKeyResponse
import lock.protocol.message.DeletePinRequest
import lock.protocol.message.DeletePinResponse
import lock.protocol.message.EditPinRequest
import lock.protocol.message.EditPinResponse
import lock.protocol.message.EnableAutoUnlockResponse
import lock.protocol.message.EnableAutoUnlockRequest
import lock.protocol.message.EnableDfuRequest
import lock.protocol.message.EnableDfuResponse
import lock.protocol.message.EncryptedDataResponse
import lock.protocol.message.FaceIdAddedNotification
import lock.protocol.message.FingerprintAddedNotification
import lock.protocol.message.FingerprintDeletedNotification
import lock.protocol.message.GetBatteryLevelRequest
import lock.protocol.message.GetBatteryLevelResponse
import lock.protocol.message.GetFileRequest
import lock.protocol.message.GetFirmwareVersionResponse
import lock.protocol.message.GetLogsRequest
import lock.protocol.message.GetLogsResponse
import lock.protocol.message.GetNBStatusResponse
import lock.protocol.message.GetStatusRequest
import lock.protocol.message.GetStatusResponse
import lock.protocol.message.GetTimeRequest
import lock.protocol.message.GuestCardEkey
import lock.protocol.message.GuestConnectionStep1
import lock.protocol.message.GuestConnectionStep2
import lock.protocol.message.GuestConnectionStep3
import lock.protocol.message.GuestConnectionStep4
import lock.protocol.message.GuestKeyBlacklist
import lock.protocol.message.HandshakeRequest
import lock.protocol.message.Keycard
import lock.protocol.message.LockRequest
import lock.protocol.message.LockResponse
import lock.protocol.message.LongTimestamp
import lock.protocol.message.StatusNotification
import lock.protocol.message.CardDeletedNotification
import lock.protocol.message.SetModeResponse
import lock.protocol.message.DataValueRequest
import lock.protocol.message.SetScheduleResponse
import lock.protocol.message.PasswordValueRequest
import lock.protocol.message.StartOtaResponse
import lock.protocol.message.LockRssi
import lock.protocol.message.SetTimeRequest
import lock.protocol.message.GetTimestampResponse
import lock.protocol.message.OperationResponse
import lock.protocol.message.PayloadResponse
import lock.protocol.message.VerifyLockNotification
import lock.protocol.message.FingerprintVerifiedNotification
import lock.protocol.message.PairingStep5
import lock.protocol.message.SendFileResponse
import lock.protocol.message.GetFileResponse
import lock.protocol.message.MessageResponse
import lock.protocol.message.NbStatusNotification
import lock.protocol.message.OTANotification
import lock.protocol.message.PairingStep1
import lock.protocol.message.PairingStep2
import lock.protocol.message.PairingStep3
import lock.protocol.message.PairingStep4
import lock.protocol.message.ParamsRequest
import lock.protocol.message.PasswordRequest2
import lock.protocol.message.PasswordRequest3
import lock.protocol.message.PayloadRequest
import lock.protocol.message.PrKeyCsrGenerateResponse
import lock.protocol.message.DeleteFingerprintByUidRequest
import lock.protocol.message.GenerateCsrRequest
import lock.protocol.message.RevokePassResponse
import lock.protocol.message.SendFileRequest
import lock.protocol.message.SetAlgoPassConfigResponse
import lock.protocol.message.SetAutorelockRequest
import lock.protocol.message.SetAutorelockResponse
import lock.protocol.message.SetAuthDataRequest
import lock.protocol.message.SetCommonSettingsResponse
import lock.protocol.message.SetDaylightSavingRequest
import lock.protocol.message.SetDaylightSavingResponse
import lock.protocol.message.SetFunctionResponse
import lock.protocol.message.SetKeysRequest
import lock.protocol.message.SetMasterPinRequest
import lock.protocol.message.SetMasterPinResponse
import lock.protocol.message.SetMaxIncorrectPinRequest
import lock.protocol.message.SetMaxIncorrectPinResponse
import lock.protocol.message.SetCommonSettingsRequest
import lock.protocol.message.SetModeRequest
import lock.protocol.message.SetNbConfigRequest
import lock.protocol.message.SetNbConfigResponse
import lock.protocol.message.SetNbRegistrationRequest
import lock.protocol.message.SetNbRegistrationResponse
import lock.protocol.message.SetPasswordRequest
import lock.protocol.message.SetPinKeyRequest
import lock.protocol.message.SetPinKeyResponse
import lock.protocol.message.GetNbStatusRequest
import lock.protocol.message.SetRelockAlarmRequest
import lock.protocol.message.SetRelockAlarmResponse
import lock.protocol.message.SetSecurityAlarmTimeResponse
import lock.protocol.message.SetTimeResponse
import lock.protocol.message.SetVolumeRequest
import lock.protocol.message.SetVolumeResponse
import lock.protocol.message.SetWifiConfigRequest
import lock.protocol.message.SetWifiConfigResponse
import lock.protocol.message.TimedDataRequest
import lock.protocol.message.UnblacklistGuestKeyRequest
import lock.protocol.message.UnblacklistGuestKeyResponse
import lock.protocol.message.UnlockRequest
import lock.protocol.message.UnlockResponse
import lock.protocol.message.UnpairRequest
import lock.protocol.message.UnpairResponse
import lock.protocol.message.WifiStatusNotification

/**
 * Has no instance members, only the companion. Callers use MessageParser.createMessage and
 * MessageParser.getFieldIds directly and never need an instance.
 */
class MessageParser {

    /**
     * Both functions are pure lookups on messageId with no shared fields, so the result of one
     * call never depends on an earlier call.
     */
    companion object {

        /**
         * Builds the message for [messageId] from its decoded field values, in field order.
         */
        @Throws(DecodingException::class)
        fun createMessage(messageId: Int, values: List<Any?>): Message = when (messageId) {
            // Each branch reads values by index, so the list must hold at least as many entries as
            // the branch reads, and extra entries are ignored. A short list makes List.get throw
            // IndexOutOfBoundsException, and a wrong runtime type makes the cast throw
            // ClassCastException. A cast to a nullable type such as Boolean? lets null through,
            // while a cast to a non-null type throws on null. None of these errors is wrapped in
            // DecodingException. For example, [bytes, null] builds PairingStep1 with a null flag,
            // but [bytes] alone fails at index 1.
            1 -> PairingStep1(values.get(0) as ByteArray, values.get(1) as Boolean?)
            // Id 2 has field ids 11, 12 and 13, and the three reads here line up with them in
            // order. Index 0 is field 11, index 1 is field 12, and index 2 is field 13, which is
            // the only one allowed to be null.
            2 -> PairingStep2(
                values.get(0) as ByteArray,
                values.get(1) as ByteArray,
                values.get(2) as Int?)
            3 -> PairingStep3(
                values.get(0) as ByteArray,
                values.get(1) as ByteArray?,
                values.get(2) as ByteArray?,
                values.get(3) as Int?,
                values.get(4) as ByteArray?,
                values.get(5) as ByteArray?)
            // The field ids for 4 are 11, 13, 14, 15, 17 and 18, so the ids have gaps but the
            // value indexes do not. Index 0 is field 11, index 3 is field 15 and index 5 is field
            // 18. Only index 0 is cast to a non-null type.
            4 -> PairingStep4(
                values.get(0) as Boolean,
                values.get(1) as ByteArray?,
                values.get(2) as ByteArray?,
                values.get(3) as Int?,
                values.get(4) as ByteArray?,
                values.get(5) as ByteArray?)
            // This is a single non-null Int. A Long in slot 0 throws ClassCastException, because a
            // boxed Long is not an Int.
            5 -> PairingStep5(values.get(0) as Int)
            6 -> AdminConnectionStep1(values.get(0) as ByteArray)
            7 -> AdminConnectionStep2(values.get(0) as ByteArray, values.get(1) as Boolean?)
            8 -> AdminConnectionStep3(values.get(0) as Boolean, values.get(1) as Int?)
            9 -> GuestConnectionStep1(values.get(0) as ByteArray, values.get(1) as Boolean?)
            10 -> GuestConnectionStep2(values.get(0) as ByteArray, values.get(1) as Int?)
            11 -> GuestConnectionStep3(values.get(0) as ByteArray)
            12 -> GuestConnectionStep4(values.get(0) as Boolean)
            // The when branches are not in numeric order, and 201 sits among the low ids. Each
            // label appears only once, so the order of branches does not change which one is
            // chosen.
            201 -> GuestCardEkey(values.get(0) as ByteArray, values.get(1) as ByteArray)
            15 -> UnpairRequest(values.get(0) as ByteArray, values.get(1) as Boolean?, values.get(2) as Int?)
            16 -> UnpairResponse(values.get(0) as Int, values.get(1) as Int?)
            // Slot 1 is accepted as any Number or null and widened with toLong. For example, an
            // Int 42 becomes 42L, a Long passes through unchanged, and null stays null. This lets
            // the caller supply either integer width for this field.
            21 -> UnlockRequest(values.get(0) as ByteArray, (values.get(1) as Number?)?.toLong(), values.get(2) as Int?)
            // Slot 1 here uses a strict cast to Long, unlike the Number conversion in branch 21. A
            // boxed Int in that slot throws ClassCastException instead of being widened. Slot 4 is
            // also a non-null Int, so SetKeysRequest rejects null in every slot except the last.
            129 -> SetKeysRequest(
                values.get(0) as ByteArray,
                values.get(1) as Long,
                values.get(2) as ByteArray,
                values.get(3) as ByteArray,
                values.get(4) as Int,
                values.get(5) as Int?)
            130 -> AddGroupKeyResponse(values.get(0) as Int, values.get(1) as Int?)
            132 -> DeleteGroupKeyResponse(values.get(0) as Int, values.get(1) as Int?)
            22 -> UnlockResponse(values.get(0) as Int, values.get(1) as Int?)
            // There are six reads for field ids 11 to 15 plus 100. The first five must be present,
            // and only the last, field 100, may be null.
            113 -> HandshakeRequest(
                values.get(0) as ByteArray,
                values.get(1) as ByteArray,
                values.get(2) as ByteArray,
                values.get(3) as ByteArray,
                values.get(4) as Int,
                values.get(5) as Int?
            )
            // This conversion uses a non-null Number, so unlike branch 21, a null in slot 1 throws
            // instead of passing through. Any Number type is still accepted and widened to Long.
            25 -> SetTimeRequest(values.get(0) as ByteArray, (values.get(1) as Number).toLong(), values.get(2) as Int?)
            26 -> SetTimeResponse(values.get(0) as Int, values.get(1) as Int?)
            27 -> GetTimeRequest(values.get(0) as ByteArray, values.get(1) as Int?)
            // Slot 1 is handed to LongTimestamp uncast, as Any?, so whatever type check or
            // conversion happens is left to that constructor.
            28 -> GetTimestampResponse(values.get(0) as Int, LongTimestamp(values.get(1)), values.get(2) as Int?)
            29 -> GetBatteryLevelRequest(values.get(0) as ByteArray, values.get(1) as Int?)
            // The five slots are field ids 11, 12, 13, 14 and 100. Index 3, which is field 14, is
            // read as a Boolean, and every slot except index 0 may be null.
            30 -> GetBatteryLevelResponse(values.get(0) as Int, values.get(1) as Int?, values.get(2) as Int?, values.get(3) as Boolean?, values.get(4) as Int?)
            31 -> GetStatusRequest(values.get(0) as ByteArray, values.get(1) as Int?)
            // The 32 reads match the 32 field ids of message 32: ids 11 through 41, then 100.
            // Index 23 and index 24, which are fields 34 and 35, use a strict cast to Long?, so an
            // Int there throws rather than being widened. Index 31 is field 100.
            32 -> GetStatusResponse(values.get(0) as Int, values.get(1) as Boolean?,
                values.get(2) as Int?,
                values.get(3) as Int?,
                values.get(4) as Int?,
                values.get(5) as Int?,
                values.get(6) as Int?,
                values.get(7) as String?,
                values.get(8) as Int?,
                values.get(9) as Int?,
                values.get(10) as Int?,
                values.get(11) as Int?,
                values.get(12) as String?,
                values.get(13) as String?,
                values.get(14) as Int?,
                values.get(15) as ByteArray?,
                values.get(16) as ByteArray?,
                values.get(17) as ByteArray?,
                values.get(18) as Int?,
                values.get(19) as Int?,
                values.get(20) as Int?,
                values.get(21) as Int?,
                values.get(22) as Int?,
                values.get(23) as Long?,
                values.get(24) as Long?,
                values.get(25) as Int?,
                values.get(26) as ByteArray?,
                values.get(27) as Int?,
                values.get(28) as Int?,
                values.get(29) as Int?,
                values.get(30) as Int?,
                values.get(31) as Int?
            )
            // The request branches from 33 to 63 all start with a non-null ByteArray at index 0.
            // Many of them end with a nullable Int that lines up with field 100 in getFieldIds.
            33 -> SetVolumeRequest(values.get(0) as ByteArray, values.get(1) as Int, values.get(2) as Int?)
            34 -> SetVolumeResponse(values.get(0) as Int, values.get(1) as Int?, values.get(2) as Int?, values.get(3) as Int?)
            35 -> SetPinKeyRequest(values.get(0) as ByteArray, values.get(1) as ByteArray?, values.get(2) as Int?, values.get(3) as ByteArray?, values.get(4) as Int?)
            36 -> SetPinKeyResponse(values.get(0) as Int, values.get(1) as ByteArray?, values.get(2) as Int?, values.get(3) as ByteArray?, values.get(4) as Int?)
            37 -> SetAutorelockRequest(values.get(0) as ByteArray, values.get(1) as Int?, values.get(2) as Boolean, values.get(3) as Int?)
            38 -> SetAutorelockResponse(values.get(0) as Int, values.get(1) as Int?)
            39 -> SetMaxIncorrectPinRequest(values.get(0) as ByteArray,values.get(1) as Int?, values.get(2) as Boolean, values.get(3) as Int?)
            40 -> SetMaxIncorrectPinResponse(values.get(0) as Int, values.get(1) as Int?)
            41 -> GetLogsRequest(values.get(0) as ByteArray,(values.get(1) as Number?)?.toLong(), values.get(2) as Int?)
            42 -> GetLogsResponse(values.get(0) as Int, values.get(1) as ByteArray?, values.get(2) as Int?, values.get(3) as Int?)
            // Slots 2 and 3 both go through Number? and toLong, so an Int, a Long or null each
            // works. For example, values [a, b, 10, null, null, null] give 10L and null for those
            // two arguments.
            43 -> CreatePinRequest(values.get(0) as ByteArray,values.get(1) as ByteArray, (values.get(2) as Number?)?.toLong(),(values.get(3) as Number?)?.toLong(),values.get(4) as Int?,values.get(5) as Int?)
            44 -> CreatePinResponse(values.get(0) as Int, values.get(1) as Int?)
            45 -> EditPinRequest(values.get(0) as ByteArray,values.get(1) as ByteArray, values.get(2) as ByteArray?,(values.get(3) as Number?)?.toLong(),(values.get(4) as Number?)?.toLong(),values.get(5) as Int?,values.get(6) as Int?)
            46 -> EditPinResponse(values.get(0) as Int, values.get(1) as Int?)
            47 -> DeletePinRequest(values.get(0) as ByteArray,values.get(1) as ByteArray, values.get(2) as Int?)
            48 -> DeletePinResponse(values.get(0) as Int, values.get(1) as Int?)
            49 -> SetMasterPinRequest(values.get(0) as ByteArray,values.get(1) as ByteArray, values.get(2) as Int?)
            50 -> SetMasterPinResponse(values.get(0) as Int, values.get(1) as Int?)
            51 -> LockRequest(values.get(0) as ByteArray,(values.get(1) as Number?)?.toLong(), values.get(2) as Int?)
            52 -> LockResponse(values.get(0) as Int, values.get(1) as Int?)
            55 -> EnableAutoUnlockRequest(values.get(0) as ByteArray,values.get(1) as Boolean?, values.get(2) as Int?, values.get(3) as Int?)
            56 -> EnableAutoUnlockResponse(values.get(0) as Int, values.get(1) as Int?)
            // Index 1 is a non-null Int, so a null there throws. The two Number slots that follow
            // accept null.
            57 -> BlacklistGuestKeyRequest(values.get(0) as ByteArray,values.get(1) as Int, (values.get(2) as Number?)?.toLong(),(values.get(3) as Number?)?.toLong(),values.get(4) as Int?)
            58 -> BlacklistGuestKeyResponse(values.get(0) as Int, values.get(1) as Int?)
            59 -> UnblacklistGuestKeyRequest(values.get(0) as ByteArray,values.get(1) as Int, values.get(2) as Int?)
            60 -> UnblacklistGuestKeyResponse(values.get(0) as Int, values.get(1) as Int?)
            61 -> EnableDfuRequest(values.get(0) as ByteArray,values.get(1) as Boolean, values.get(2) as Int?)
            62 -> EnableDfuResponse(values.get(0) as Int, values.get(1) as Int?)
            63 -> SetDaylightSavingRequest(values.get(0) as ByteArray,values.get(1) as ByteArray?, values.get(2) as Int?)
            64 -> SetDaylightSavingResponse(values.get(0) as Int, values.get(1) as Int?)
            // Id 65 reads four values for field ids 11, 12, 13 and 100. Its response, 66, reads
            // three values for 11, 12 and 100.
            65 -> AddCardRequest(values.get(0) as ByteArray, values.get(1) as Int?, values.get(2) as ByteArray?, values.get(3) as Int?)
            66 -> AddCardResponse(values.get(0) as Int, values.get(1) as Int?, values.get(2) as Int?)
            67 -> DeleteCardRequest(values.get(0) as ByteArray,values.get(1) as Int?, values.get(2) as Int?)
            68 -> DeleteCardResponse(values.get(0) as Int, values.get(1) as Int?)
            69 -> DeleteCardUidRequest(values.get(0) as ByteArray,values.get(1) as ByteArray?, values.get(2) as Int?)
            70 -> DeleteCardUidResponse(values.get(0) as Int, values.get(1) as Int?)
            // The 19 reads match field ids 11 through 28 plus 100. Apart from index 0, only index
            // 6, which is field 17, is a non-null Boolean, so a null in that slot throws even
            // though its neighbours allow null.
            71 -> SetCommonSettingsRequest(values.get(0) as ByteArray,values.get(1) as Int?, values.get(2) as Boolean?, values.get(3) as Int?,values.get(4) as Int?,values.get(5) as Boolean?,values.get(6) as Boolean, values.get(7) as Int?,values.get(8) as Int?,values.get(9) as Int?,values.get(10) as Boolean?,values.get(11) as Int?, values.get(12) as ByteArray?,values.get(13) as Int?,values.get(14) as Int?,values.get(15) as Int?,values.get(16) as Boolean?,values.get(17) as Boolean?,values.get(18) as Int?)
            72 -> SetCommonSettingsResponse(values.get(0) as Int, values.get(1) as Int?)
            73 -> SetRelockAlarmRequest(values.get(0) as ByteArray,values.get(1) as Int?, values.get(2) as Boolean, values.get(3) as Int?)
            74 -> SetRelockAlarmResponse(values.get(0) as Int, values.get(1) as Int?)
            // From 75 to 83 even slot 0 is cast as ByteArray?, so these requests accept a null
            // first value, unlike the requests before them.
            75 -> AddFingerprintRequest(values.get(0) as ByteArray?, values.get(1) as Int?, values.get(2) as Int?, values.get(3) as Int?, values.get(4) as Int?)
            76 -> AddFingerprintResponse(values.get(0) as Int, values.get(1) as Int?)
            77 -> DeleteFingerprintRequest(values.get(0) as ByteArray?, values.get(1) as Int?, values.get(2) as Int?)
            78 -> DeleteFingerprintResponse(values.get(0) as Int, values.get(1) as Int?)
            79 -> DeleteFingerprintByUidRequest(values.get(0) as ByteArray?, values.get(1) as Int?, values.get(2) as Int?)
            80 -> DeleteFingerprintUidResponse(values.get(0) as Int, values.get(1) as Int?)
            // There are 13 reads for field ids 11 through 22 plus 100. Every cast here is
            // nullable, so any slot may be null, but the list must still have 13 entries.
            81 -> SetNbRegistrationRequest(values.get(0) as ByteArray?, values.get(1) as String?, values.get(2) as String?, values.get(3) as Int?, values.get(4) as Int?, values.get(5) as Boolean?, values.get(6) as Int?, values.get(7) as Int?, values.get(8) as String?, values.get(9) as String?, values.get(10) as String?, values.get(11) as ByteArray?, values.get(12) as Int?)
            82 -> SetNbRegistrationResponse(values.get(0) as Int, values.get(1) as Int?)
            83 -> SetAuthDataRequest(values.get(0) as ByteArray?, values.get(1) as ByteArray?, values.get(2) as ByteArray?, values.get(3) as ByteArray?, values.get(4) as ByteArray?, values.get(5) as Boolean?, values.get(6) as Int?)
            // In 84, 92 and 302, index 0 is read as Int?. Most other branches whose names end in
            // Response read it as non-null Int, and 85 and 127 read a ByteArray instead.
            84 -> AddLockResponse(values.get(0) as Int?, values.get(1) as Int?)
            85 -> EncryptedDataResponse(values.get(0) as ByteArray?, values.get(1) as ByteArray?, values.get(2) as Int?)
            86 -> CardUidRequest(values.get(0) as Int?, values.get(1) as Int?)
            // All three slots are non-null, including the last one, which lines up with field 100.
            // This is the only branch whose field set ends in 100 where that last value cannot be
            // null.
            88 -> GetFirmwareVersionResponse(values.get(0) as Int, values.get(1) as ByteArray, values.get(2) as Int)
            89 -> SetWifiConfigRequest(values.get(0) as ByteArray?, values.get(1) as String?, values.get(2) as String?, values.get(3) as String?, values.get(4) as Int?, values.get(5) as String?, values.get(6) as Int?)
            90 -> SetWifiConfigResponse(values.get(0) as Int, values.get(1) as Int?)
            91 -> SetNbConfigRequest(values.get(0) as ByteArray?, values.get(1) as Int?, values.get(2) as Int?, values.get(3) as String?, values.get(4) as Int?, values.get(5) as ByteArray?, values.get(6) as Int?)
            92 -> SetNbConfigResponse(values.get(0) as Int?, values.get(1) as Int?)
            93 -> GenerateCsrRequest(values.get(0) as ByteArray, values.get(1) as Int?)
            94 -> PrKeyCsrGenerateResponse(values.get(0) as Int, values.get(1) as Int?)
            // There are eight reads for field ids 11 through 17 plus 100. Index 6, which is field
            // 17, is the only ByteArray after the first slot.
            95 -> SendFileRequest(values.get(0) as ByteArray, values.get(1) as Int?, values.get(2) as Int?, values.get(3) as Int?, values.get(4) as Int?, values.get(5) as Int?, values.get(6) as ByteArray?, values.get(7) as Int?)
            96 -> SendFileResponse(values.get(0) as Int, values.get(1) as Int?, values.get(2) as Int?)
            97 -> CalibrateRequest(values.get(0) as ByteArray, values.get(1) as Int?, values.get(2) as Int?)
            98 -> GetFileResponse(values.get(0) as Int, values.get(1) as Int?, values.get(2) as Int?, values.get(3) as Int?, values.get(4) as Int?, values.get(5) as ByteArray?, values.get(6) as Int?)
            99 -> GetFileRequest(values.get(0) as ByteArray, values.get(1) as Int?, values.get(2) as Int?, values.get(3) as Int?, values.get(4) as Int?)
            // The field set for 100 is 11, 12, 13 and 15, with no 14 and no field 100. So index 3
            // holds field 15.
            100 -> StatusNotification(values.get(0) as Int?, values.get(1) as Int?, values.get(2) as Int?, values.get(3) as Int?)
            109 -> GetNbStatusRequest(values.get(0) as ByteArray, values.get(1) as Int?)
            // Index 1, which is field 12, is a non-null String, so null or a non-String value
            // there throws. The remaining 15 reads, up to field 100 at index 16, all allow null.
            110 -> GetNBStatusResponse(values.get(0) as Int, values.get(1) as String, values.get(2) as String?, values.get(3) as String?, values.get(4) as String?, values.get(5) as String?, values.get(6) as Boolean?, values.get(7) as Int?, values.get(8) as Int?, values.get(9) as Int?, values.get(10) as Int?, values.get(11) as Int?, values.get(12) as Int?, values.get(13) as String?, values.get(14) as String?, values.get(15) as String?, values.get(16) as Int?)
            111 -> SetModeRequest(values.get(0) as ByteArray, values.get(1) as Int, values.get(2) as Boolean, values.get(3) as Int?, values.get(4) as Int?, values.get(5) as Int?, values.get(6) as Int?)
            112 -> SetModeResponse(values.get(0) as Int, values.get(1) as Int?)
            114 -> SetAlgoPassConfigResponse(values.get(0) as Int, values.get(1) as Int?)
            115 -> DataValueRequest(values.get(0) as ByteArray, values.get(1) as Int, values.get(2) as Int?)
            116 -> RevokePassResponse(values.get(0) as Int, values.get(1) as Int?)
            // Indexes 1 to 3 are all non-null Ints, and only index 4, field 100, may be null.
            117 -> ParamsRequest(values.get(0) as ByteArray, values.get(1) as Int, values.get(2) as Int, values.get(3) as Int, values.get(4) as Int?)
            118 -> SetSecurityAlarmTimeResponse(values.get(0) as Int, values.get(1) as Int?)
            119 -> PayloadRequest(values.get(0) as ByteArray, values.get(1) as Int?, values.get(2) as Int?)
            120 -> AddFaceIdResponse(values.get(0) as Int, values.get(1) as Int?)
            121 -> PasswordValueRequest(values.get(0) as ByteArray, values.get(1) as Int?, values.get(2) as Int?)
            122 -> DeleteFaceIdUidResponse(values.get(0) as Int, values.get(1) as Int?)
            // Index 3, which is field 14, is a non-null Boolean between nullable Ints. Supplying
            // null there throws.
            123 -> SetPasswordRequest(values.get(0) as ByteArray, values.get(1) as Int, values.get(2) as Int?, values.get(3) as Boolean, values.get(4) as Int?, values.get(5) as Int?, values.get(6) as Int?, values.get(7) as Int?)
            124 -> SetScheduleResponse(values.get(0) as Int, values.get(1) as Int?)
            125 -> PasswordRequest3(values.get(0) as ByteArray, values.get(1) as Int?, values.get(2) as Int?)
            126 -> SetFunctionResponse(values.get(0) as Int, values.get(1) as Int?)
            127 -> MessageResponse(values.get(0) as ByteArray, values.get(1) as Int, values.get(2) as String?, values.get(3) as Int?, values.get(4) as Int?)
            128 -> StartOtaResponse(values.get(0) as Int, values.get(1) as Int?)
            // Slot 1 uses a strict cast to Long, like branch 129, so a boxed Int here throws
            // ClassCastException instead of being widened.
            131 -> TimedDataRequest(values.get(0) as ByteArray, values.get(1) as Long, values.get(2) as Int?)
            133 -> DataRequest(values.get(0) as ByteArray, values.get(1) as ByteArray?, values.get(2) as Int?, values.get(3) as ByteArray?, values.get(4) as Int?)
            134 -> ConfigPeriphLockResponse(values.get(0) as Int, values.get(1) as Int?)
            // Ids 302 to 304 are listed after the 1xx ids, but because each label is unique, their
            // place in the when makes no difference.
            302 -> OperationResponse(values.get(0) as Int?, values.get(1) as Int?)
            303 -> PasswordRequest2(values.get(0) as ByteArray, values.get(1) as ByteArray?, values.get(2) as Int?)
            304 -> PayloadResponse(values.get(0) as Int, values.get(1) as ByteArray?, values.get(2) as Int?)
            // The ids from 204 to 207 carry no field 100, and their field sets have one to four
            // entries that match these reads. For example, 206 reads a single nullable ByteArray,
            // and 207 reads a non-null String and a non-null Int.
            206 -> Keycard(values.get(0) as ByteArray?)
            207 -> LockRssi(values.get(0) as String, values.get(1) as Int)
            // All four slots are non-null Ints, so any null or Long in the list throws.
            205 -> CommandEntry(values.get(0) as Int, values.get(1) as Int, values.get(2) as Int, values.get(3) as Int)
            204 -> GuestKeyBlacklist(values.get(0) as Int, values.get(1) as Int?, values.get(2) as Int?)
            // For ids 101 to 107 every cast is nullable and none has field 100. A list of the
            // right length made only of nulls still builds a message.
            101 -> CardAddedNotification(values.get(0) as ByteArray?)
            102 -> CardDeletedNotification(values.get(0) as ByteArray?)
            103 -> FingerprintAddedNotification(values.get(0) as Int?,values.get(1) as Int?)
            104 -> FingerprintDeletedNotification(values.get(0) as Int?,values.get(1) as Int?)
            105 -> NbStatusNotification(values.get(0) as Int?,values.get(1) as Int?, values.get(2) as Int?)
            106 -> WifiStatusNotification(values.get(0) as Int?)
            107 -> CalibrationNotification(values.get(0) as Int?)
            // Ids 401 to 404 read two or three values for field ids 11 to 13, and every slot may
            // be null.
            401 -> VerifyLockNotification(values.get(0) as Int?, values.get(1) as ByteArray?, values.get(2) as Int?)
            402 -> FingerprintVerifiedNotification(values.get(0) as Int?, values.get(1) as Int?)
            403 -> FaceIdAddedNotification(values.get(0) as Int?, values.get(1) as Int?, values.get(2) as Int?)
            // Any id not listed above, for example 53, falls to the else branch and throws
            // DecodingException with the message invalid.msgid=53.
            404 -> OTANotification(values.get(0) as Int?, values.get(1) as Int?, values.get(2) as Int?)
            else -> throw DecodingException("invalid.msgid=$messageId")
        }

        /**
         * Returns the field ids that a message with [messageId] carries.
         */
        @Throws(DecodingException::class)
        fun getFieldIds(messageId: Int): Set<Int> = when (messageId) {
            // setOf keeps its elements in the order written, so iterating a result visits the
            // field ids in ascending order. The size of the set is the number of fields for that
            // id, and for id 1 that is 2, the same as the values createMessage reads for
            // PairingStep1.
            1 -> setOf(11, 12)
            2 -> setOf(11, 12, 13)
            3 -> setOf(11, 13, 14, 15, 16, 17)
            // The field ids 11, 13, 14, 15, 17 and 18 are not consecutive, so a field id cannot be
            // turned into a value index by subtraction. Position in this set is what counts.
            4 -> setOf(11, 13, 14, 15, 17, 18)
            5 -> setOf(11)
            6 -> setOf(11, 12)
            7 -> setOf(11, 12)
            8 -> setOf(11, 12)
            9 -> setOf(11, 12)
            10 -> setOf(11, 12)
            11 -> setOf(11)
            12 -> setOf(11)
            // From 15 onward, most sets end with 100. The ids without it are 1 to 12, 100 to 107,
            // the 2xx ids other than 203, and 401 to 404.
            15 -> setOf(11, 12, 100)
            16 -> setOf(11, 100)
            21 -> setOf(11, 12, 100)
            22 -> setOf(11, 100)
            25 -> setOf(11, 12, 100)
            26 -> setOf(11, 100)
            27 -> setOf(11, 100)
            28 -> setOf(11, 12, 100)
            29 -> setOf(11, 100)
            30 -> setOf(11, 12, 13, 14, 100)
            31 -> setOf(11, 100)
            // There are 32 entries: ids 11 through 41 and then 100. This matches the 32 values
            // GetStatusResponse takes.
            32 -> setOf(11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 100)
            33 -> setOf(11, 12, 100)
            34 -> setOf(11, 12, 13, 100)
            35 -> setOf(11, 12, 13, 14, 100)
            36 -> setOf(11, 12, 13, 14, 100)
            37 -> setOf(11, 12, 13, 100)
            38 -> setOf(11, 100)
            39 -> setOf(11, 12, 13, 100)
            40 -> setOf(11, 100)
            // This set skips 12, so the second value createMessage reads for 41 corresponds to
            // field 13.
            41 -> setOf(11, 13, 100)
            42 -> setOf(11, 12, 13, 100)
            43 -> setOf(11, 12, 13, 14, 15, 100)
            44 -> setOf(11, 100)
            45 -> setOf(11, 12, 13, 14, 15, 16, 100)
            46 -> setOf(11, 100)
            47 -> setOf(11, 12, 100)
            48 -> setOf(11, 100)
            49 -> setOf(11, 12, 100)
            50 -> setOf(11, 100)
            51 -> setOf(11, 12, 100)
            52 -> setOf(11, 100)
            55 -> setOf(11, 12, 13, 100)
            56 -> setOf(11, 100)
            57 -> setOf(11, 12, 13, 14, 100)
            58 -> setOf(11, 100)
            59 -> setOf(11, 12, 100)
            60 -> setOf(11, 100)
            61 -> setOf(11, 12, 100)
            62 -> setOf(11, 100)
            63 -> setOf(11, 12, 100)
            64 -> setOf(11, 100)
            65 -> setOf(11, 12, 13, 100)
            66 -> setOf(11, 12, 100)
            67 -> setOf(11, 12, 100)
            68 -> setOf(11, 100)
            69 -> setOf(11, 12, 100)
            70 -> setOf(11, 100)
            // There are 19 entries, ids 11 through 28 plus 100, in line with the 19 reads for
            // SetCommonSettingsRequest.
            71 -> setOf(11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 100)
            72 -> setOf(11, 100)
            73 -> setOf(11, 12, 13, 100)
            74 -> setOf(11, 100)
            75 -> setOf(11, 12, 13, 14, 100)
            76 -> setOf(11, 100)
            77 -> setOf(11, 12, 100)
            78 -> setOf(11, 100)
            79 -> setOf(11, 12, 100)
            80 -> setOf(11, 100)
            81 -> setOf(11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 100)
            82 -> setOf(11, 100)
            83 -> setOf(11, 12, 13, 14, 15, 16, 100)
            84 -> setOf(11, 100)
            85 -> setOf(11, 12, 100)
            86 -> setOf(11, 100)
            87 -> setOf(11, 100)
            88 -> setOf(11, 12, 100)
            89 -> setOf(11, 12, 13, 14, 15, 16, 100)
            90 -> setOf(11, 100)
            91 -> setOf(11, 12, 13, 14, 15, 16, 100)
            92 -> setOf(11, 100)
            93 -> setOf(11, 100)
            94 -> setOf(11, 100)
            95 -> setOf(11, 12, 13, 14, 15, 16, 17, 100)
            96 -> setOf(11, 12, 100)
            97 -> setOf(11, 12, 100)
            98 -> setOf(11, 12, 13, 14, 15, 16, 100)
            99 -> setOf(11, 12, 13, 14, 100)
            // The set for id 100 omits 14 and does not contain 100, so these four ids map in order
            // to indexes 0 to 3.
            100 -> setOf(11, 12, 13, 15)
            101 -> setOf(11)
            102 -> setOf(11)
            103 -> setOf(11, 12)
            104 -> setOf(11, 12)
            105 -> setOf(11, 12, 13)
            106 -> setOf(11)
            107 -> setOf(11)
            109 -> setOf(11, 100)
            // There are 17 entries, ids 11 through 26 plus 100, matching the 17 reads for
            // GetNBStatusResponse.
            110 -> setOf(11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 100)
            111 -> setOf(11, 12, 13, 14, 15, 16, 100)
            112 -> setOf(11, 100)
            113 -> setOf(11, 12, 13, 14, 15, 100)
            114 -> setOf(11, 100)
            115 -> setOf(11, 12, 100)
            116 -> setOf(11, 100)
            117 -> setOf(11, 12, 13, 14, 100)
            118 -> setOf(11, 100)
            119 -> setOf(11, 12, 100)
            120 -> setOf(11, 100)
            121 -> setOf(11, 12, 100)
            122 -> setOf(11, 100)
            123 -> setOf(11, 12, 13, 14, 15, 16, 17, 100)
            124 -> setOf(11, 100)
            125 -> setOf(11, 12, 100)
            126 -> setOf(11, 100)
            127 -> setOf(11, 12, 13, 14, 100)
            128 -> setOf(11, 100)
            129 -> setOf(11, 12, 13, 14, 15, 100)
            130 -> setOf(11, 100)
            131 -> setOf(11, 12, 100)
            132 -> setOf(11, 100)
            133 -> setOf(11, 12, 13, 14, 100)
            134 -> setOf(11, 100)
            // Ids 201 to 207 have no field 100, except 203, whose 14 entries run from 11 to 23 and
            // end with 100.
            201 -> setOf(11, 12)
            202 -> setOf(11, 12, 13, 14, 15)
            203 -> setOf(11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 100)
            204 -> setOf(11, 12, 13)
            205 -> setOf(11, 12, 13, 14)
            206 -> setOf(11)
            207 -> setOf(11, 12)
            // Ids 302 to 304 keep the usual pattern of low field ids followed by 100.
            302 -> setOf(11, 100)
            303 -> setOf(11, 12, 100)
            304 -> setOf(11, 12, 100)
            401 -> setOf(11, 12, 13)
            402 -> setOf(11, 12)
            403 -> setOf(11, 12, 13)
            // Ids 401 to 404 have no field 100. Every id missing from this when, such as 0, 53 or
            // 108, reaches the else branch and throws DecodingException.
            404 -> setOf(11, 12, 13)
            else -> throw DecodingException("invalid.msgid=$messageId")
        }
    }
}
