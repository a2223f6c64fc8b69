/*
 * Pairs pairing data, as a Gson JsonObject, with a list of listing reference strings.
 */
package co.bratezo.igloolibs.model

import com.google.gson.JsonObject

data class AccessoryPairingDataWithListing(
        val pairingData: JsonObject,
        val listingRefs: List<String>
)
