/*
 * Builds a ScanResult by reading the name, MAC address and active flag from the lock wrapped in
 * either MergedLock variant.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.model.ScanResult
import io.reactivex.functions.Function

/**
 * This converts [MergedLock] into [ScanResult]s, abstracting away the difference between
 * the different versions of locks.
 */
internal object ScanResultMapper : Function<MergedLock, ScanResult> {

    override fun apply(lock: MergedLock): ScanResult = toScanResult(lock)

    fun toScanResult(lock: MergedLock): ScanResult {
        // This when has no else branch yet compiles as an expression, so it covers every
        // MergedLock subtype; any new variant must get its own branch here.
        return when (lock) {
            is MergedLock.V4 -> ScanResult(
                lock.lock.name,
                lock.lock.macAddress,
                lock.lock.active
            )

            is MergedLock.V5 -> ScanResult(
                lock.lock.name,
                lock.lock.macAddress,
                lock.lock.active
            )
        }
    }
}
