/*
 * Holds two mutable flags, welcome and pin, both false unless set.
 */
package co.bratezo.igloolibs.model

data class AirbnbEmailNotification constructor(
    var welcome: Boolean = false,
    var pin: Boolean = false
)
