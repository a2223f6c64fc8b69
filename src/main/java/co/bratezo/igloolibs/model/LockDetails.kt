/*
 * Holds a lock's full record: identity, master code, battery and sync times, linked listings, NFC
 * registration, credential counts and providers.
 */
package co.bratezo.igloolibs.model

import java.util.Date

open class LockDetails(
    val bluetoothDeviceName: String,
    val _id: String,
    val name: String,
    val manufacturerProductType: String?,
    val favourite: Boolean?,
    val lastSyncActivity: Date?,
    val masterLockCode: String,
    val batteryStatusUpdateTime: Date?,
    val batteryStatus: Int?,
    val listingsRef: List<ListingRef>,
    val nfcReg: NfcRegistration?,
    val ekeyCount: Int?,
    val pinCount: Int?,
    val nfcCount: Int?,
    val providers: List<Providers>?,
    val canReset: Boolean?
) {
    /**
     * Each provider holds only an optional accessId.
     */
    data class Providers(
        val accessId: String?
    )
}
