/*
 * Tests sendHttpRequest. A successful call is wrapped as a JSON object holding responseCode,
 * headers and body. Failures arrive as WrapperException subtypes: an HTTP status becomes
 * HttpException with its code and message, while a request the method cannot send becomes
 * OperationNotSupported.
 */
package co.bratezo.igloolibs.api

import co.bratezo.igloolibs.api.Backend.insecureApi
import co.bratezo.igloolibs.api.Backend.pairV5
import co.bratezo.igloolibs.api.Backend.signedIn
import co.bratezo.igloolibs.error.WrapperException
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecureApiRawRequestTest {

    @Test
    fun rawRequestAnswersStatusHeadersAndBody() {
        val session = signedIn()
        val key = pairV5(session)
        // The method name is passed in lower case, and the PATCH still goes through and answers
        // 204.
        val patched = session.api.sendHttpRequest("patch", "locks/${key._id}", null, JsonParser.parseString("""{"name": "Gate"}""")).blockingGet()
        assertEquals(204, patched.asJsonObject["responseCode"].asInt)

        val answer = session.api.sendHttpRequest("GET", "locks", mapOf("select" to "name"), null).blockingGet().asJsonObject
        assertEquals(200, answer["responseCode"].asInt)
        // The x-total header carries the count as a string. The select query keeps the name field,
        // which the patch above set to "Gate".
        assertEquals("1", answer["headers"].asJsonObject["x-total"].asString)
        assertEquals("Gate", answer["body"].asJsonArray.single().asJsonObject["name"].asString)
    }

    @Test
    fun rawRequestFailuresArriveAsWrapperExceptions() {
        // insecureApi() makes the request without the signed-in session, so asking for "me" fails
        // with an HttpException carrying 401.
        val unsigned = insecureApi().sendHttpRequest("GET", "me", null, null).test().await()
        unsigned.assertError { it is WrapperException.HttpException && it.statusCode == 401 }
        val session = signedIn()
        // The 404's error message contains the id that was requested.
        session.api.sendHttpRequest("GET", "locks/no-such-lock", null, null).test().await()
            .assertError { it is WrapperException.HttpException && it.statusCode == 404 && it.errorMessage!!.contains("no-such-lock") }
        // A GET with a JSON body fails with OperationNotSupported rather than with an HTTP status.
        session.api.sendHttpRequest("GET", "locks", null, JsonParser.parseString("{}")).test().await()
            .assertError(WrapperException.OperationNotSupported::class.java)
    }
}
