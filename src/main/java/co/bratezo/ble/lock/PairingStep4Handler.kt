/*
 * Turns the lock's pairing step 4 reply into PairingDataV5. The shared pairingConnection processes
 * the reply into bytes, which are parsed into protocol messages. The first of these must be a
 * PairingStep4, and its values are combined with the connection's admin key and with fields
 * already held on the lock. A null processed reply, a different first message or a missing admin
 * key each return a Single error with CommandDeliveryException.
 */
package co.bratezo.ble.lock

import app.lock.status.PairingDataV5
import co.bratezo.ble.error.Exception
import protocol.ResponseParser
import lock.protocol.message.PairingStep4
import io.reactivex.Single
import io.reactivex.SingleSource
import support.bytesToHex

internal class PairingStep4Handler(
    private val lock: IglooLock,
) : (ByteArray) -> SingleSource<out PairingDataV5> {

    override fun invoke(step4: ByteArray): SingleSource<out PairingDataV5> {
        step4.bytesToHex()
        // If ConnectionResetOnError has already cleared pairingConnection, this throws
        // NullPointerException.
        val protocolHandler = lock.pairingConnection!!
        val processedStep4 = protocolHandler.processStep4(step4) ?: return Single.error(
            Exception.CommandDeliveryException("Pairing step 4 returned empty.")
        )
        // Only the first parsed message is checked; any later ones are ignored.
        val parsedMessage = ResponseParser.parse(processedStep4).first()
        if (parsedMessage !is PairingStep4) {
            return Single.error(
                Exception.CommandDeliveryException("Pairing step 4 decoded into: $parsedMessage")
            )
        }
        val adminKey = lock.pairingConnection!!.getAdminKey()
            ?: return Single.error(
                Exception.CommandDeliveryException("Pairing step 4 returned no admin key.")
            )

        // The step-4 password and pin key become the bridge and lock key data. The master pin
        // bytes are decoded as UTF-8 text, and a null pin stays null.
        val data = pairingDataV5(
            name = lock.name,
            vendorId = lock.vendorId,
            lockType = lock.lockType.intValue,
            protocolMajorVersion = lock.protocolMajorVersion,
            protocolMinorVersion = lock.protocolMinorVersion,
            dfuRevisionNumber = lock.dfuRevisionNumber,
            adminKey = adminKey,
            bridgeKeyData = parsedMessage.password,
            lockKeyData = parsedMessage.pinKey,
            masterPin = parsedMessage.masterPin?.let { String(it) },
            gmtOffset = parsedMessage.gmtOffset,
            pairingSessionProtocolVersion = parsedMessage.version,
            lockVersion = lock.lockVersion,
            bleAdvData = lock.bluetoothAdvertisingData
        )
        return Single.just(data)
    }
}

/**
 * PairingDataV5 from what pairing step 4 gives, by name. The pairing session protocol version is
 * not part of the pairing data, and the firmware version is not known yet.
 */
private fun pairingDataV5(
    name: String,
    vendorId: Int,
    lockType: Int,
    protocolMajorVersion: Int,
    protocolMinorVersion: Int,
    dfuRevisionNumber: Int,
    adminKey: ByteArray,
    bridgeKeyData: ByteArray?,
    lockKeyData: ByteArray?,
    masterPin: String?,
    gmtOffset: Int?,
    @Suppress("UNUSED_PARAMETER") pairingSessionProtocolVersion: ByteArray?,
    lockVersion: Int,
    bleAdvData: ByteArray
) = PairingDataV5(
    name, vendorId, lockType, protocolMajorVersion, protocolMinorVersion, dfuRevisionNumber, adminKey,
    bridgeKeyData, lockKeyData, masterPin, gmtOffset, lockVersion, bleAdvData, null
)
