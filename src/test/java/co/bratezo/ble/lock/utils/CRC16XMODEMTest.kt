/*
 * Checks CRC16XMODEM.checksum against a fixed result for the nine ASCII digits, and shows that a
 * size of 4 reads only the first four bytes.
 */
package co.bratezo.ble.lock.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CRC16XMODEMTest {
  @Test
  fun checksumIsCrc16XmodemOverTheFirstSizeBytes() {
    val data = "123456789".toByteArray()
    assertEquals(0x31C3, CRC16XMODEM().checksum(data, data.size))
    assertEquals(CRC16XMODEM().checksum("1234".toByteArray(), 4), CRC16XMODEM().checksum(data, 4))
  }
}
