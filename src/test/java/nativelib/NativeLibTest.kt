/*
 * Checks the native Peer routines in three areas: an admin handshake between a lock-side peer and
 * a phone-side peer, encryption between the two, and tokens that Peer seals and the legacy Token
 * class opens. The handshake runs in steps, from the lock to the phone, back to the lock and then
 * to the phone's finish. Each peer handle made by adminBegin is passed to end when the test is
 * done.
 */
package nativelib

import co.bratezo.legacy.ble.security.Token
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeLibTest {
  /**
   * Bytes 0 to 15, shared by the lock and the phone.
   */
  private val adminKey = ByteArray(16) { it.toByte() }

  @Test
  fun adminHandshakeAgreesOnOneSessionKeyAndTamperedMessagesDoNotOpen() {
    // The second argument is true for the lock side and false for the phone side.
    val lock = Peer.adminBegin(adminKey, true)
    val phone = Peer.adminBegin(adminKey, false)
    val step2 = Peer.adminStep2(phone, Peer.adminStep1(lock), true)
    // The lock's step 3 carries 180, and the phone's finish answers that value, showing that both
    // sides completed the handshake.
    assertEquals(180, Peer.adminFinish(phone, Peer.adminStep3(lock, step2, 180)))

    val sealed = Peer.encrypt(phone, "unlock".toByteArray())
    assertArrayEquals("unlock".toByteArray(), Peer.decrypt(lock, sealed))
    // The session key works in both directions.
    assertArrayEquals("ok".toByteArray(), Peer.decrypt(phone, Peer.encrypt(lock, "ok".toByteArray())))
    // Changing byte 5 of a sealed message makes decrypt answer null instead of data.
    val tampered = Peer.encrypt(phone, "lock".toByteArray()).also { it[5] = (it[5] + 1).toByte() }
    assertNull(Peer.decrypt(lock, tampered))

    // stranger holds a key different from the lock's, so its handshake finishes with -1 instead of
    // 180.
    val stranger = Peer.adminBegin(ByteArray(16), false)
    val otherLock = Peer.adminBegin(adminKey, true)
    val wrongStep2 = Peer.adminStep2(stranger, Peer.adminStep1(otherLock), false)
    assertEquals(-1, Peer.adminFinish(stranger, Peer.adminStep3(otherLock, wrongStep2, 180)))
    listOf(lock, phone, stranger, otherLock).forEach { Peer.end(it) }
  }

  @Test
  fun aSealedTokenOpensThroughTheLegacyTokenAndFailsWhenTampered() {
    // A 32-byte key whose byte i is i*7, cut to 8 bits.
    val key = ByteArray(32) { (it * 7).toByte() }
    val token = Peer.createToken(key, """{"admin_key":"00"}""".toByteArray())
    assertArrayEquals("""{"admin_key":"00"}""".toByteArray(), Token.decryptToken(key, token))
    // Changing the last byte of the token makes decryptToken throw.
    token[token.size - 1] = (token[token.size - 1] + 1).toByte()
    val error = assertThrows(Exception::class.java) { Token.decryptToken(key, token) }
    // The exception type is checked by its simple class name.
    assertEquals("DecodingException", error.javaClass.simpleName)
  }
}
