/*
 * Checks the location and timezone lookups. currentLocation resolves latitude and longitude to the
 * nearest place's timezone and country code. searchLocation matches by name and answers a total of
 * 0 when nothing matches. fetchPairingData and getTimezone return a zone's default offset together
 * with its daylight-saving ranges.
 */
package co.bratezo.igloolibs.api

import co.bratezo.igloolibs.api.Backend.assertHttpStatus
import co.bratezo.igloolibs.api.Backend.signedIn
import co.bratezo.igloolibs.model.ResponseData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecureApiLocationTest {

    @Test
    fun currentLocationIsTheNearestPlaceAndSearchMatchesByName() {
        val api = signedIn().api
        val here = api.currentLocation(51.50, -0.12).blockingGet()
        assertEquals("Europe/London", here.timezone)
        assertEquals("GB", here.countryCode)
        val found = ResponseData(api.searchLocation("tokyo").blockingGet())
        assertEquals("Asia/Tokyo", found.data.single().timezone)
        assertEquals(0, ResponseData(api.searchLocation("atlantis").blockingGet()).total)
    }

    @Test
    fun pairingDataCarriesTheZonesDaylightSavingPeriods() {
        val api = signedIn().api
        val london = api.fetchPairingData("Europe/London").blockingGet()
        assertEquals(0, london.default_offset)
        assertTrue(london.ranges.isNotEmpty())
        // Each London range shifts by 60 on top of a default of 0 and ends after it starts. A zone
        // without daylight saving answers no ranges, and an unknown zone name is refused with 422.
        assertTrue(london.ranges.all { it.offset == 60 && it.end_date > it.start_date })
        assertTrue(api.getTimezone("Asia/Singapore").blockingGet().ranges.isEmpty())
        assertHttpStatus(422, api.getTimezone("Mars/Olympus"))
    }
}
