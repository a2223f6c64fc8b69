/*
 * Turns a successful Retrofit response into a JSON object holding responseCode, a headers object
 * and body, with a missing body becoming {}. A non-2xx status throws Retrofit's HttpException,
 * which ApiClient's Single reports as its error.
 */
package app.network

import retrofit2.Response
import retrofit2.HttpException
import com.google.gson.JsonElement
import com.google.gson.JsonObject

object ResponseToJsonMapper : (Response<JsonElement>) -> JsonElement {

    override fun invoke(it: Response<JsonElement>): JsonElement {
        if (!it.isSuccessful()) throw HttpException(it)

        val responseObj = JsonObject()
        responseObj.addProperty("responseCode", it.code())


        val headersObj = JsonObject()
        for (headerName in it.headers().names()) {
            headersObj.addProperty(headerName, it.headers().get(headerName) ?: "")
        }
        responseObj.add("headers", headersObj)


        responseObj.add("body", it.body() ?: JsonObject())
        return responseObj
    }
}
