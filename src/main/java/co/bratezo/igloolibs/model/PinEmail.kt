/*
 * Wraps one java.util.Date, pinToBeSendAt; Date is mutable, so shared instances can change.
 */
package co.bratezo.igloolibs.model

import java.util.Date

data class PinEmail(val pinToBeSendAt: Date)
