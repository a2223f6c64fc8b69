/*
 * Handles the lock's pairing step 2 reply and answers it with step 3. The shared pairingConnection
 * turns the reply into a success flag and an optional transmit characteristic. On success, write
 * mode is set for that characteristic, and step 3 is built from the constructor's pairing values
 * and written to the lock. The next payload received then becomes the result. A false flag or a
 * null step 3 ends in a CommandDeliveryException.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception
import encoding.ByteArrayMerger
import app.lock.status.DaylightSavings
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import support.bytesToHex

internal class PairingStep2Handler(
    private val lock: IglooLock,
    private val lockName: String?,
    private val pinKey: ByteArray?,
    private val gmtOffset: Int?,
    private val daylightSavings: Collection<DaylightSavings>?,
    private val password: ByteArray?,
) : (ByteArray) -> SingleSource<out ByteArray> {

    override fun invoke(step2: ByteArray): SingleSource<out ByteArray> {
        step2.bytesToHex()
        // If ConnectionResetOnError has already cleared pairingConnection, this throws
        // NullPointerException.
        val protocolHandler = lock.pairingConnection!!
        val step2Processed = protocolHandler.processStep2(step2)
        val txCharacteristic = step2Processed.second
        if (step2Processed.first) {
            if (txCharacteristic != null) {
                lock.bluetoothGattHelper.setWriteMode(txCharacteristic)
            }

            // Protocol minor version 6 or above passes true; version 5, for example, passes null
            // rather than false.
            val includeCurrentLockUnixTimeInPairingStep3 =
                if (lock.protocolMinorVersion >= 6) {
                    true
                } else {
                    null
                }
            val step3 = lock.pairingConnection!!.generateStep3(
                masterPin = lockName,
                pinKey = pinKey,
                gmtOffset = gmtOffset,
                dstTimes = daylightSavings?.take(10)
                    ?.map { it.toRecord() }
                    ?.let { ByteArrayMerger.merge(it) },
                password = password,
                versionSupported = includeCurrentLockUnixTimeInPairingStep3
            )

            step3?.bytesToHex()

            return step3?.let {
                // singleOrError fails unless the merged stream emits exactly one item, so the
                // payloadSubject reply comes through only while the write side emits none.
                Observable.merge(
                    lock.writePayload(it).toObservable(),
                    lock.payloadSubject.firstOrError().toObservable()
                ).singleOrError()
            } ?: Single.error(
                Exception.CommandDeliveryException("Pairing step 3 generated is null.")
            )
        } else {
            return Single.error(Exception.CommandDeliveryException("Pairing step 2 returned false."))
        }
    }
}
