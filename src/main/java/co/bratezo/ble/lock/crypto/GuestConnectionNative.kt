/*
 * Runs a guest connection handshake whose cryptographic state lives in native code, keyed by an
 * integer connection id. A GuestConnection gets its id from init and then advances its step
 * through generateStep1, processStep2, generateStep3 and verifyStep4, in that order. Each step
 * after the first refuses to run unless the previous one succeeded, and a failed native call drops
 * the step back to ConnectionStepNone. The same id is then used for encryptPayload and
 * decryptPayload, and reset must run before init can be called again.
 */
package co.bratezo.ble.lock.crypto

import lock.protocol.message.GuestConnectionStep2
import kotlin.collections.first
import protocol.ResponseParser

internal object GuestConnectionNative {

    external private fun beginConnection(key: ByteArray): Int

    /**
     * Runs on first access of the object, so the library is loaded before any external function
     * below is called.
     */
    init {
        System.loadLibrary("native-lib")
    }

    external private fun endConnection(connectionId: Int)

    external private fun decryptNative(connectionId: Int, data: ByteArray): ByteArray?

    external private fun encryptNative(connectionId: Int, data: ByteArray): ByteArray?

    external private fun genConnStep1Native(
        connectionId: Int, guestToken: ByteArray, lapacyLock: Boolean
    ): ByteArray?

    external private fun genConnStep3Native(connectionId: Int, step2Data: ByteArray): ByteArray?

    external private fun recConnStep4Native(connectionId: Int, data: ByteArray): Boolean

    class GuestConnection {

        enum class ConnectionStep {
            ConnectionStepNone,
            ConnectionStep1,
            ConnectionStep2,
            ConnectionStep3,
            ConnectionEstablished
        }

        private lateinit var mGuestKey: ByteArray
        private lateinit var mGuestToken: ByteArray
        /**
         * A value of -1 means no native connection is held; init accepts only this value, and
         * reset restores it.
         */
        private var connectionId = -1
        private var step = ConnectionStep.ConnectionStepNone
        /**
         * The raw step 2 bytes are kept here by processStep2 because generateStep3 passes them
         * back to native code.
         */
        private var connectionStep2 = ByteArray(0)

        /**
         * Ends the native connection and frees the id so that init can be called again; step is
         * left unchanged.
         */
        fun reset() {
            GuestConnectionNative.endConnection(connectionId)
            connectionId = -1
        }

        /**
         * Throws ConnectionException if a connection id is still held; call reset first.
         */
        fun init(key: ByteArray, guestToken: ByteArray) {
            if (connectionId != -1) {
                throw co.bratezo.ble.error.Exception
                    .ConnectionException("Guest connection init but was not reset.", null)
            }
            this.mGuestKey = key
            this.mGuestToken = guestToken
            connectionId = GuestConnectionNative.beginConnection(mGuestKey)
            // beginConnection returning -1 is taken as failure, which leaves connectionId at -1.
            if (connectionId == -1) {
                throw Exception("ran out of connection IDs")
            }
        }

        /**
         * Does not check the current step, so it can restart the handshake; a null lapacyLock is
         * sent as false. A null result sets step to ConnectionStepNone.
         */
        fun generateStep1(lapacyLock: Boolean?): ByteArray? {
            val res = GuestConnectionNative.genConnStep1Native(connectionId, mGuestToken, lapacyLock ?: false)
            step = res?.let { ConnectionStep.ConnectionStep1 } ?: ConnectionStep.ConnectionStepNone
            return res
        }

        /**
         * Returns (false, null) unless step 1 succeeded. Otherwise the step 2 bytes are kept and
         * the result is true even when no packet size can be read.
         */
        fun processStep2(connectionStep2: ByteArray): Pair<Boolean, Int?> {
            if (step != ConnectionStep.ConnectionStep1) return Pair(false, null)

            this.connectionStep2 = connectionStep2

            // Parse the max packet size from the step 2 message.
            var maxPacketSize: Int? = null
            try {
                // first() throws on an empty parse result, and the catch below absorbs it, leaving
                // maxPacketSize null; a first message of another type also leaves it null.
                val message = ResponseParser.parse(connectionStep2).first()
                if (message is GuestConnectionStep2) {
                    maxPacketSize = message.maxBtPacketSize
                }
            } catch (e: Exception) {
                // Ignore exceptions.
            }

            step = ConnectionStep.ConnectionStep2
            return Pair(true, maxPacketSize)
        }

        fun generateStep3(): ByteArray? {
            if (step != ConnectionStep.ConnectionStep2) return null

            // The native call receives the step 2 bytes stored by processStep2, not fresh input.
            val res = GuestConnectionNative.genConnStep3Native(connectionId, connectionStep2)
            step = res?.let { ConnectionStep.ConnectionStep3 } ?: ConnectionStep.ConnectionStepNone
            return res
        }

        fun verifyStep4(connectionStep4: ByteArray): Boolean {
            if (step != ConnectionStep.ConnectionStep3) return false

            // Only this success sets ConnectionEstablished; a failure sends the handshake back to
            // ConnectionStepNone.
            val success = GuestConnectionNative.recConnStep4Native(connectionId, connectionStep4)
            step = if (success) ConnectionStep.ConnectionEstablished else ConnectionStep.ConnectionStepNone
            return success
        }

        /**
         * A null from native code is turned into ConnectionException rather than returned.
         */
        fun encryptPayload(data: ByteArray): ByteArray {
            return GuestConnectionNative.encryptNative(connectionId, data)
                ?: throw co.bratezo.ble.error.Exception
                    .ConnectionException("Attempted to encrypt payload but guest connection not yet set up.", null)
        }

        fun decryptPayload(data: ByteArray): ByteArray {
            return GuestConnectionNative.decryptNative(connectionId, data)
                ?: throw co.bratezo.ble.error.Exception
                    .ConnectionException("Attempted to decrypt payload but guest connection not yet set up.", null)
        }

    }
}
