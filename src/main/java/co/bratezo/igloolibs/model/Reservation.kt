/*
 * Reservation record for one guest holding stay times, lock code references, email settings and
 * listing reference. Every field except _id and guestName is nullable, but none has a default, so
 * every argument must be passed.
 */
package co.bratezo.igloolibs.model

import java.util.Date

data class Reservation(
        val _id: String,
        val guestName: String,
        val checkInTime: Date?,
        val checkOutTime: Date?,
        val lockCodeRefs: List<LockCodeRef>?,
        val pinEmail: PinEmail?,
        val type: String?,

        val email: List<String>?,
        val numberOfGuests: Int?,
        val listingRef: String?,
        val sendPinEmail: Boolean?,
        val sendWeclomeEmail: Boolean?,

        val welcomeEmail: WelcomeEmail?,
        val sendPinAt: Date?
)
