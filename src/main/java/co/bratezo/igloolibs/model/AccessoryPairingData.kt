/*
 * Wraps accessory pairing data as a Gson JsonObject, leaving its fields untyped.
 */
package co.bratezo.igloolibs.model

import com.google.gson.JsonObject

data class AccessoryPairingData(
        val pairingData: JsonObject
)
