/*
 * Tests SecureApi's account calls against the back-end server. It checks profile and notification
 * updates read back through me, login, registration and reset failures as HttpException status
 * codes, password changes, and two-factor toggling followed by logout. Every password here goes
 * through PasswordCrypto.encrypt before it is sent, as Backend.login does.
 */
package co.bratezo.igloolibs.api

import co.bratezo.igloolibs.api.Backend.assertHttpStatus
import co.bratezo.igloolibs.api.Backend.insecureApi
import co.bratezo.igloolibs.api.Backend.login
import co.bratezo.igloolibs.api.Backend.signedIn
import co.bratezo.igloolibs.model.DeviceConfiguration
import co.bratezo.igloolibs.model.PasswordReset
import co.bratezo.igloolibs.model.Register
import co.bratezo.igloolibs.model.UpdatePassword
import co.bratezo.igloolibs.model.UpdateUserDetail
import co.bratezo.igloolibs.security.PasswordCrypto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecureApiAccountTest {

    @Test
    fun registeredUserLogsInAndReadsBackWhatTheAccountCallsStored() {
        val session = signedIn()
        assertEquals(session.email, session.user.username)
        session.api.updateUserDetail(UpdateUserDetail("Bea", "Tan", "+6590000000")).blockingAwait()
        session.api.updateUserNotificationsEkeyUnlock(false).blockingAwait()
        session.api.updateLanguage("fr").blockingAwait()

        val me = session.api.me(null).blockingGet()
        assertEquals("Bea", me.firstName)
        assertEquals("+6590000000", me.mobile)
        assertFalse(me.notification!!.ekey!!.unlock)
        assertTrue(me.notification!!.ekey!!.claim)
        assertEquals("fr", me.language)
    }

    @Test
    fun wrongPasswordAndDuplicateEmailArriveAsTheServersStatus() {
        val session = signedIn("right")
        // A wrong password gets 401, a duplicate email 409, and a reset for an unknown email 404.
        assertHttpStatus(401, login(session.email, "wrong"))
        assertHttpStatus(409, insecureApi().register(Register("A", "B", session.email, null, PasswordCrypto.encrypt("x"))))
        assertHttpStatus(404, insecureApi().resetPassword(PasswordReset("nobody@example.com", "en")))
    }

    @Test
    fun passwordChangeNeedsTheOldPasswordAndTakesEffectAtLogin() {
        val session = signedIn("old")
        // A wrong old password is refused with 403 and leaves the password unchanged, so the next
        // change with the right one succeeds.
        assertHttpStatus(403, session.api.updatePassword(UpdatePassword(PasswordCrypto.encrypt("bad"), PasswordCrypto.encrypt("new"))))
        session.api.updatePassword(UpdatePassword(PasswordCrypto.encrypt("old"), PasswordCrypto.encrypt("new"))).blockingAwait()
        assertHttpStatus(401, login(session.email, "old"))
        assertEquals(session.email, login(session.email, "new").blockingGet().username)
    }

    @Test
    fun twoFactorReissuesTheTokenAndLogoutEndsTheSession() {
        val session = signedIn()
        val oldToken = session.user.accessToken
        // Enabling two-factor returns a new access token in the response body.
        val newToken = session.api.update2FA(true).blockingGet().body()!!.accessToken
        assertNotEquals(oldToken, newToken)
        // The new token has to be saved into the stored configuration before the next call,
        // because the session's client reads its credentials from there.
        session.db.saveDeviceConfiguration2(DeviceConfiguration("device-1", session.user.copy(accessToken = newToken))).blockingAwait()
        assertTrue(session.api.me(null).blockingGet().has2FA)

        session.api.logout().blockingAwait()
        // The refresh that follows the 401 fails too: the token is gone.
        assertHttpStatus(401, session.api.me(null))
    }
}
