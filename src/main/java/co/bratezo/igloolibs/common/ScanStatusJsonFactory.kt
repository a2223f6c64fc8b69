/*
 * Builds the scan-status JsonObject that FingerprintAddedHandler emits.
 */
package co.bratezo.igloolibs.common

import com.google.gson.JsonObject

internal object ScanStatusJsonFactory {

    fun buildScanStatus(scansRemaining: Int, readError: Boolean?, uid: Int?): JsonObject {
        val scanStatus = JsonObject()

        scanStatus.addProperty("scansRemaining", scansRemaining)

        // Null values are left out, so (2, null, null) yields {"scansRemaining":2}.
        if (readError != null)
            scanStatus.addProperty("readError", readError)

        if (uid != null)
            scanStatus.addProperty("uid", uid)

        return scanStatus
    }
}
