/*
 * Runs the pairing handshake, whose key state is held in native code created when the object is
 * built. The step field gates the sequence generateStep1, processStep2, generateStep3,
 * processStep4 and generateCommit. Each call checks that the previous step succeeded, and a null
 * native result resets step to PairingStepNone. generateStep3 encodes a PairingStep3 message and
 * passes it to native code together with the stored step 2 bytes.
 */
package co.bratezo.ble.lock.crypto

import lock.protocol.message.PairingStep2
import lock.protocol.message.PairingStep3
import kotlin.collections.first
import protocol.ResponseParser

internal class PairingConnection() {

    enum class PairingStep {
        PairingStepNone,

        PairingStep1,
        PairingStep2,
        PairingStep3,
        PairingStep4,

        PairingStepDone
    }

    companion object {
        init {
            System.loadLibrary("native-lib")
        }

        const val keyLength = 12

    }

    /**
     * Public, so callers can read how far pairing has progressed.
     */
    var step = PairingStep.PairingStepNone
    private external fun beginConnection(): Boolean
    private external fun genPairingStep1Native(lapacyLock: Boolean): ByteArray?
    private external fun getAdminKeyNative(): ByteArray?
    private external fun genPairingStep3Native(step2Data: ByteArray, step3Data: ByteArray): ByteArray?
    private external fun recPairingStep4Native(step4Data: ByteArray): ByteArray?
    private external fun genPairingCommitNative(maxSequentialMove: Int): ByteArray?

    private var step2Data = ByteArray(0)
    /**
     * Construction fails with an exception if the native side reports it cannot begin.
     */
    init {
        if (!beginConnection()) {
            throw Exception("unexpected error: cannot generate keys")
        }
    }

    /**
     * Stores the raw step 2 bytes for generateStep3. It returns (false, null) outside
     * PairingStep1, and otherwise true, with a null size when parsing fails or the first message
     * is not PairingStep2.
     */
    fun processStep2(pairingStep2: ByteArray): Pair<Boolean, Int?> {
        if (step != PairingStep.PairingStep1) return Pair(false, null)

        step2Data = pairingStep2

        // Parse the max packet size from the step 2 message.
        var maxPacketSize: Int? = null
        try {
            val message = ResponseParser.parse(pairingStep2).first()
            if (message is PairingStep2) {
                maxPacketSize = message.max_bt_packet_size
            }
        } catch (e: Exception) {
            // Ignore exceptions.
        }

        step = PairingStep.PairingStep2
        return Pair(true, maxPacketSize)
    }

    /**
     * Has no step check, so it can restart pairing; a null lapacyLock is sent as false.
     */
    fun generateStep1(lapacyLock: Boolean?): ByteArray? {
        val res = genPairingStep1Native(lapacyLock ?: false)
        step = res?.let { PairingStep.PairingStep1 } ?: PairingStep.PairingStepNone
        return res
    }

    /**
     * All arguments except the always-empty nonce may be null and are placed in the PairingStep3
     * message as given; masterPin is converted with toByteArray.
     */
    fun generateStep3(masterPin: String?, pinKey: ByteArray?, gmtOffset: Int?, dstTimes: ByteArray?, password: ByteArray?, versionSupported: Boolean?): ByteArray? {
        if (step != PairingStep.PairingStep2) return null

        // The nonce is always empty here.
        val step3 = PairingStep3(
            nonce = ByteArray(0),
            masterPin = masterPin?.toByteArray(),
            pinKey = pinKey,
            gmtOffset = gmtOffset,
            dstTimes = dstTimes,
            password = password,
            versionSupported = versionSupported)

        // Native code combines the stored step 2 bytes with the encoded step 3 message.
        val res = genPairingStep3Native(step2Data, step3.encode())
        step = res?.let { PairingStep.PairingStep3 } ?: PairingStep.PairingStepNone

        return res
    }

    /**
     * Reads the admin key from native state at any step.
     */
    fun getAdminKey() : ByteArray? {
        return getAdminKeyNative()
    }

    /**
     * Returns the native result for step 4, or null when called out of order or when native
     * processing fails.
     */
    fun processStep4(pairingStep4: ByteArray): ByteArray? {
        if (step != PairingStep.PairingStep3) return null

        val res = recPairingStep4Native(pairingStep4)
        step = res?.let { PairingStep.PairingStep4 } ?: PairingStep.PairingStepNone

        return res
    }

    /**
     * Only a non-null commit marks pairing as PairingStepDone.
     */
    fun generateCommit(maxSequentialMove: Int): ByteArray? {
        if (step != PairingStep.PairingStep4) return null

        val res = genPairingCommitNative(maxSequentialMove)
        step = res?.let { PairingStep.PairingStepDone } ?: PairingStep.PairingStepNone
        return res
    }
}
