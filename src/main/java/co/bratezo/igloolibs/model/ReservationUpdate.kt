/*
 * New check-in, check-out and pin send times for a reservation, all non-null.
 */
package co.bratezo.igloolibs.model

import java.util.Date

data class ReservationUpdate(
        val checkInTime: Date,
        val checkOutTime: Date,
        val pinToBeSendAt: Date
)
