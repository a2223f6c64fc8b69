/*
 * Checks small helpers: hex and Base64 text, prefix matching, RetryWithDelay's attempt count and
 * error filter, and PayloadParser reading daylight-saving ranges.
 */
package app.codec

import app.pairing.PayloadParser
import app.retry.RetryWithDelay
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class CodecTest {
  @Test
  fun bytesRoundTripThroughHexAndBase64() {
    val bytes = byteArrayOf(0x00, 0x0F, 0xAB.toByte(), 0xFF.toByte())
    // Hex is upper case with two digits per byte, and the four bytes give eight Base64 characters,
    // the last two of them padding.
    assertEquals("000FABFF", bytes.toHex())
    assertEquals("AA+r/w==", bytes.toBase64())
    assertTrue(bytes.contentEquals(bytes.toBase64().fromBase64()))
  }

  @Test
  fun startsWithAnyHonoursCaseAndEmptyPrefixes() {
    // With true as the first argument a lower-case prefix matches, with false it does not, and
    // with no prefixes at all the result is false.
    assertTrue("IGP1234".startsWithAny(true, "x", "igp"))
    assertFalse("IGP1234".startsWithAny(false, "igp"))
    assertFalse("IGP1234".startsWithAny(true))
  }

  @Test
  fun retryWithDelayRunsTheSourceAtMostMaxAttemptsAndOnlyForMatchingErrors() {
    var runs = 0
    val failing = Observable.fromCallable<Int> { runs++; throw IOException("down") }
    // When the predicate accepts IOException the source runs 3 times, the maximum, and then the
    // error passes on. awaitDone is needed because the retries come after a delay.
    failing.retryWhen(RetryWithDelay(3, 1) { it is IOException }).test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
      .assertError(IOException::class.java)
    assertEquals(3, runs)

    runs = 0
    // A predicate that rejects every error lets the first failure through after a single run.
    failing.retryWhen(RetryWithDelay(3, 1) { false }).test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
      .assertError(IOException::class.java)
    assertEquals(1, runs)
  }

  @Test
  fun daylightSavingPayloadsKeepEveryRange() {
    // The back end sends the ranges as JSON text, each range as JSON text within it
    val range = JSONObject(mapOf("year" to 2026, "start_date" to 1774746000, "end_date" to 1792890000, "offset" to 60))
    // The ranges value is itself a string holding a JSON array of strings, and only year and
    // offset are compared.
    val payload = JSONObject(mapOf("ranges" to JSONArray(listOf(range.toString())).toString(), "default_offset" to 0))
    val (ranges, defaultOffset) = PayloadParser.instance.parseRanges(payload.toString().toByteArray())
    assertEquals(listOf(2026 to 60), ranges.map { it.year to it.offset })
    assertEquals(0, defaultOffset)
  }
}
