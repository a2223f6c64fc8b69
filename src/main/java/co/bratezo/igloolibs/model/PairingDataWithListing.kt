/*
 * Bundles a pairing-data Gson object with a list of listing reference strings.
 */
package co.bratezo.igloolibs.model

import com.google.gson.JsonObject

data class PairingDataWithListing(val pairingData: JsonObject, val listingRefs: List<String>)
