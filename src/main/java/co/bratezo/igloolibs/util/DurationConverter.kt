package co.bratezo.igloolibs.util

import java.time.Duration

/**
 * Durations of PINs, in the text form sent to the back end.
 */
object DurationConverter {

    /**
     * The time from now until [endTime] (Unix seconds) as an ISO-8601 duration, e.g. "PT2H" for an
     * end two hours ahead; an end already past gives a negative duration.
     */
    fun fromEndTime(endTime: Int): String =
        Duration.ofSeconds(endTime - encodeTimestamp(System.currentTimeMillis())).toString()
}
