/*
 * Holds pairing data from either lock generation and turns it into a Gson JsonObject through
 * toJson(). V5 keeps an org.json object decoded from the BLE SDK's encoded string, while V4 copies
 * LegacyPairingData properties into a fresh org.json object. Both paths end in
 * ByteCodec.toJsonObject, which is the only place the two JSON libraries meet.
 */
package co.bratezo.igloolibs.model

import co.bratezo.igloolibs.util.ByteCodec
import app.pairing.PairingCodecImpl
import co.bratezo.legacy.ble.LegacyPairingData

import com.google.gson.JsonObject

import org.json.JSONException
import org.json.JSONObject

sealed class MergedPairingData {

    data class V5(val data: JSONObject) : MergedPairingData() {
        override fun toJson(): JsonObject {
            return ByteCodec.toJsonObject(data)
        }

        companion object {

            @Throws(JSONException::class)
            fun fromBleSdk(pairingData: String): V5 {
                // Decoded bytes become text as UTF-8, Kotlin's default for String(ByteArray),
                // before parsing.
                val decryptedResponse = String(PairingCodecImpl.instance.decodeBytes(pairingData))
                // Only the nested "pairingData" object is kept; if it is missing or not an object,
                // getJSONObject throws JSONException.
                val jsonObject = JSONObject(decryptedResponse).getJSONObject("pairingData")
                return V5(jsonObject)
            }
        }
    }

    data class V4(val data: LegacyPairingData) : MergedPairingData() {
        @Throws(JSONException::class)
        override fun toJson(): JsonObject {
            val jsonObject = JSONObject()
            // Some keys differ from the property names, e.g. adminKeyboardPassword is written as
            // "adminKeyboardPwd"; a null value leaves its key out, since JSONObject.put with null
            // removes the key.
            jsonObject.put("lockName", data.lockName)
            jsonObject.put("lockMac", data.lockMac)
            jsonObject.put("lockVersionString", data.lockVersionString)
            jsonObject.put("adminPassword", data.adminPassword)
            jsonObject.put("unlockKey", data.unlockKey)
            jsonObject.put("adminKeyboardPwd", data.adminKeyboardPassword)
            jsonObject.put("pwdInfo", data.pwdInfo)
            jsonObject.put("timestamp", data.timestamp)
            jsonObject.put("aesKeyStr", data.aesKeyStr)
            jsonObject.put("modelNumber", data.modelNumber)
            jsonObject.put("hardwareRevision", data.hardwareRevision)
            jsonObject.put("firmwareRevision", data.firmwareRevision)
            jsonObject.put("lockFlagPos", data.lockFlagPos)
            jsonObject.put("legacyAdminPassword", data.legacyAdminPassword)
            jsonObject.put("legacyUnlockKey", data.legacyUnlockKey)
            jsonObject.put("batteryLevel", data.batteryLevel)
            jsonObject.put("lockData", data.lockData)
            return ByteCodec.toJsonObject(jsonObject)
        }
    }

    @Throws(JSONException::class)
    abstract fun toJson(): JsonObject
}
