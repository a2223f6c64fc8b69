/*
 * Checks the conversion of phone times to lock seconds and of PIN end times to durations from now.
 */
package co.bratezo.igloolibs.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration

class TimeCodecsTest {

    @Test
    fun phoneTimesBecomeLockSecondsAndPinEndsBecomeDurationsFromNow() {
        // Milliseconds are cut off, not rounded: 1_700_000_000_999 ms gives 1_700_000_000 s.
        assertEquals(1_700_000_000L, encodeTimestamp(1_700_000_000_999L))

        val now = encodeTimestamp(System.currentTimeMillis())
        val twoHoursAhead = Duration.parse(DurationConverter.fromEndTime((now + 7200).toInt()))
        // The clock may tick between the two reads, so 7199 seconds is accepted as well as 7200.
        assertTrue(twoHoursAhead.seconds in 7199..7200)
        // An end time in the past gives a negative duration.
        assertTrue(Duration.parse(DurationConverter.fromEndTime((now - 60).toInt())).isNegative)
    }
}
