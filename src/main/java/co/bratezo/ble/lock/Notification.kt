/*
 * Defines a closed set of notification values, one subclass per event kind, with every field
 * nullable so each can be absent. Because the hierarchy is sealed, a when over Notification can be
 * exhaustive without an else branch. Subclasses that hold a ByteArray replace the generated
 * equals, hashCode and toString, since the data-class defaults would compare and print arrays by
 * identity.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception
import java.util.Arrays

sealed class Notification
{
    data class Status(val woken: Int?, val lockOpen: Int?, val hasLogs: Int?,
                      val door_open: Int?): Notification()

    // Card (byte arrays are compared and printed by content)
    data class CardAdded(val cardUid: ByteArray?): Notification()
    {
        /**
         * Arrays.equals compares bytes, so two distinct arrays with the same contents are equal,
         * and two null cardUid values are equal too.
         */
        override fun equals(other: Any?): Boolean =
            other is CardAdded && Arrays.equals(cardUid, other.cardUid)

        /**
         * A null cardUid hashes to 0, and equal contents give equal hashes, which keeps the equals
         * contract for hash-based collections.
         */
        override fun hashCode(): Int = if (cardUid != null) Arrays.hashCode(cardUid) else 0

        override fun toString(): String = "CardAdded(cardUid=" + Arrays.toString(cardUid) + ")"
    }

    data class CardRegistered(val cardUid: ByteArray?): Notification()
    {
        override fun equals(other: Any?): Boolean =
            other is CardRegistered && Arrays.equals(cardUid, other.cardUid)

        override fun hashCode(): Int = if (cardUid != null) Arrays.hashCode(cardUid) else 0

        override fun toString(): String = "CardRegistered(cardUid=" + Arrays.toString(cardUid) + ")"
    }

    data class CardDeregistered(val cardUid: ByteArray?): Notification()
    {
        override fun equals(other: Any?): Boolean =
            other is CardDeregistered && Arrays.equals(cardUid, other.cardUid)

        override fun hashCode(): Int = if (cardUid != null) Arrays.hashCode(cardUid) else 0

        override fun toString(): String = "CardDeregistered(cardUid=" + Arrays.toString(cardUid) + ")"
    }

    data class CardDeleted(val cardUid: ByteArray?): Notification()
    {
        override fun equals(other: Any?): Boolean =
            other is CardDeleted && Arrays.equals(cardUid, other.cardUid)

        override fun hashCode(): Int = if (cardUid != null) Arrays.hashCode(cardUid) else 0

        override fun toString(): String = "CardDeleted(cardUid=" + Arrays.toString(cardUid) + ")"
    }

    // Fingerprint
    data class FingerprintAdded(val uid: Int?, val error: Exception?): Notification()
    data class FingerprintVerified(val uid: Int?, val error: Exception?): Notification()
    data class FingerprintDeleted(val uid: Int?, val error: Exception?): Notification()

    data class Calibration(val result: Int?): Notification()

    // OTA
    data class OTA(val index: Int?, val process: Int?, val result: Int?): Notification()

    // Wi-Fi
    data class WifiStatus(val wifiNetworkStatus: Int?): Notification()

    data class VerifyLock(val result: Int?, val lockId: ByteArray?, val lockRssi: Int?): Notification()
    {
        /**
         * lockId is compared by content, while the Int? fields use ==, which handles nulls.
         */
        override fun equals(other: Any?): Boolean =
            other is VerifyLock && Arrays.equals(lockId, other.lockId) &&
                result == other.result && lockRssi == other.lockRssi

        /**
         * The hash is computed as (result*31 + hash(lockId))*31 + lockRssi, with nulls counted as
         * 0. For example, result 1, a null lockId and lockRssi -60 give (31+0)*31-60 = 901.
         */
        override fun hashCode(): Int
        {
            val i = (result ?: 0) * 31
            val i1 = (i + (if (lockId != null) Arrays.hashCode(lockId) else 0)) * 31
            return i1 + (lockRssi ?: 0)
        }

        override fun toString(): String =
            "VerifyLock(result=" + result + ", lockId=" + Arrays.toString(lockId) + ", lockRssi=" + lockRssi + ")"
    }

    // NB network
    data class NbStatus(val nbNetworkStatus: Int?, val csrGenResult: Int?,
                        val certConfigResult: Int?): Notification()

    // Face ID
    data class FaceIdAdded(val uid: Int?, val result: Int?, val message: Int?): Notification()
}
