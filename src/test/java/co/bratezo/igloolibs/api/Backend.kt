/*
 * Shared fixtures for the SecureApi tests. One BackendServer is started lazily and reused by every
 * test in the process, insecureApi serves the calls made before login, and signedIn creates a
 * fresh account whose secure client takes its credentials from a per-account DbHelper. pairV5 and
 * assertHttpStatus build on these, and every secured call needs a Session from signedIn first.
 */
package co.bratezo.igloolibs.api

import android.content.Context
import co.bratezo.igloolibs.db.DbHelper
import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.DeviceConfiguration
import co.bratezo.igloolibs.model.LoginRequestBody
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.PairingDataWithListing
import co.bratezo.igloolibs.model.Register
import co.bratezo.igloolibs.model.UserResponse
import co.bratezo.igloolibs.security.PasswordCrypto
import com.google.gson.JsonObject
import io.reactivex.Completable
import keystorestub.AndroidKeyStoreProvider
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import stubserver.BackendServer
import java.util.UUID

/** The back-end stand-in on loopback, and clients of it signed in the way IglooApi signs in. */
internal object Backend {
    /**
     * Port 0 lets the system pick a free port; the server starts on first access and stays up
     * after that.
     */
    val server: BackendServer by lazy { BackendServer.start(0) }
    /**
     * The key-store provider is installed each time the context is read, before any crypto or
     * database work uses it.
     */
    val context: Context get() = RuntimeEnvironment.getApplication().also { AndroidKeyStoreProvider.install() }

    fun insecureApi() = SecureApi(server.baseUrl(), "1.0", context, DbHelper(context, "insecure"))

    fun login(email: String, password: String, uuid: String = "device-1"): Single<UserResponse> =
        insecureApi().login(LoginRequestBody(email, PasswordCrypto.encrypt(password), uuid, "15", "Pixel", "Google", null, null, 5, "en"))

    /** Registers a new account, logs in and stores the device configuration; answers the secure client. */
    fun signedIn(password: String = "secret"): Session {
        // A random UUID in the email keeps accounts apart across tests, since registering an
        // existing email is refused with 409.
        val email = "user-${UUID.randomUUID()}@example.com"
        insecureApi().register(Register("Ann", "Lee", email, null, PasswordCrypto.encrypt(password))).blockingAwait()
        // A database named after the email keeps each session's stored device configuration
        // separate.
        val db = DbHelper(context, "db-$email")
        db.saveDeviceConfiguration2(DeviceConfiguration("device-1", login(email, password).blockingGet())).blockingAwait()
        // The secure client is given a function that reads the stored configuration, so saving a
        // new one, as the two-factor test does, changes what the client sends.
        return Session(email, db, SecureApi(server.baseUrl(), "1.0", context, { db.getDeviceConfiguration2().blockingGet() }, db))
    }

    /** Pairs a V5 lock the way IglooApi.pair hands the lock's pairing data on. */
    fun pairV5(session: Session, name: String = "IGP-${UUID.randomUUID().toString().take(8)}", listingIds: List<String> = listOf()): MergedKey {
        val data = JsonObject().apply {
            addProperty("lockName", name)
            addProperty("vendorId", 1)
            addProperty("lockType", 2)
            addProperty("protocolMajorVersion", 5)
            addProperty("protocolMinorVersion", 0)
            addProperty("adminKey", "00112233445566778899aabbccddeeff")
            addProperty("password", "0011223344556677")
            addProperty("pinKey", "8899aabb")
            addProperty("masterLockCode", "1234")
            addProperty("gmtOffset", 480)
        }
        return session.api.submitV5PairingData(PairingDataWithListing(data, listingIds)).blockingGet()
    }

    fun assertHttpStatus(status: Int, call: Completable) {
        // On a Completable, blockingGet returns the error, or null on success, and null fails the
        // test. Any error other than an HttpException fails at the cast.
        val error = call.blockingGet() ?: return fail("expected HTTP $status")
        assertEquals(status, (error as WrapperException.HttpException).statusCode)
    }

    /**
     * The Single's value is dropped, leaving only its error.
     */
    fun assertHttpStatus(status: Int, call: Single<*>) = assertHttpStatus(status, call.ignoreElement())
}

internal class Session(val email: String, val db: DbHelper, val api: SecureApi) {
    /**
     * The user is read from the database on every access, so it reflects the latest saved
     * configuration.
     */
    val user: UserResponse get() = db.getDeviceConfiguration2().blockingGet().currentUser
}
