/*
 * Declares twenty Retrofit endpoints, four for each of GET, POST, PUT, DELETE and PATCH: with a
 * query map, with a JSON body, with both, or with neither. ApiClient.request picks one by verb and
 * by which arguments are non-null. Every method fills the "{path}" placeholder with the whole
 * endpoint as an encoded value, so slashes and existing escapes are kept as written and the URL is
 * baseUrl plus that path. Each returns a Single of the raw Response, so status and headers stay
 * available to the mapper.
 */
package app.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap
import io.reactivex.Single
import com.google.gson.JsonElement

interface ApiService {

    @GET("{path}")
    @JvmSuppressWildcards
    fun getWithQuery(@Path(value="path", encoded = true) path: String,
                                 @QueryMap query:Map<String,String>): Single<Response<JsonElement>>

    @GET("{path}")
    @JvmSuppressWildcards
    fun getWithBody(@Path(value="path", encoded = true) path: String,
                                @Body body: JsonElement): Single<Response<JsonElement>>

    @GET("{path}")
    @JvmSuppressWildcards
    fun getWithQueryAndBody(@Path(value="path", encoded = true) path: String,
                                        @QueryMap query:Map<String,String>,
                                        @Body body: JsonElement): Single<Response<JsonElement>>

    /**
     * Sends only the path, with no query map and no body.
     */
    @GET("{path}")
    @JvmSuppressWildcards
    fun get(@Path(value="path", encoded = true) path: String): Single<Response<JsonElement>>

    @POST("{path}")
    @JvmSuppressWildcards
    fun postWithQuery(@Path(value="path", encoded = true) path: String,
                                  @QueryMap query:Map<String,String>): Single<Response<JsonElement>>

    /**
     * The JsonElement body is written by the Gson converter registered in ApiClient as an
     * application/json request body.
     */
    @POST("{path}")
    @JvmSuppressWildcards
    fun postWithBody(@Path(value="path", encoded = true) path: String,
                                 @Body body: JsonElement): Single<Response<JsonElement>>

    @POST("{path}")
    @JvmSuppressWildcards
    fun postWithQueryAndBody(@Path(value="path", encoded = true) path: String,
                                         @QueryMap query:Map<String,String>,
                                         @Body body: JsonElement): Single<Response<JsonElement>>

    @POST("{path}")
    @JvmSuppressWildcards
    fun post(@Path(value="path", encoded = true) path: String): Single<Response<JsonElement>>

    @PUT("{path}")
    @JvmSuppressWildcards
    fun putWithQuery(@Path(value="path", encoded = true) path: String,
                                 @QueryMap query:Map<String,String>): Single<Response<JsonElement>>

    @PUT("{path}")
    @JvmSuppressWildcards
    fun putWithBody(@Path(value="path", encoded = true) path: String,
                                @Body body: JsonElement): Single<Response<JsonElement>>

    @PUT("{path}")
    @JvmSuppressWildcards
    fun putWithQueryAndBody(@Path(value="path", encoded = true) path: String,
                                        @QueryMap query:Map<String,String>,
                                        @Body body: JsonElement): Single<Response<JsonElement>>

    @PUT("{path}")
    @JvmSuppressWildcards
    fun put(@Path(value="path", encoded = true) path: String): Single<Response<JsonElement>>

    @DELETE("{path}")
    @JvmSuppressWildcards
    fun deleteWithQuery(@Path(value="path", encoded = true) path: String,
                                    @QueryMap query:Map<String,String>): Single<Response<JsonElement>>

    @HTTP(method = "DELETE", path = "{path}", hasBody = true)
    @JvmSuppressWildcards
    fun deleteWithBody(@Path(value="path", encoded = true) path: String,
                                   @Body body: JsonElement): Single<Response<JsonElement>>

    @HTTP(method = "DELETE", path = "{path}", hasBody = true)
    @JvmSuppressWildcards
    fun deleteWithQueryAndBody(@Path(value="path", encoded = true) path: String,
                                           @QueryMap query:Map<String,String>,
                                           @Body body: JsonElement): Single<Response<JsonElement>>

    @DELETE("{path}")
    @JvmSuppressWildcards
    fun delete(@Path(value="path", encoded = true) path: String): Single<Response<JsonElement>>

    @PATCH("{path}")
    @JvmSuppressWildcards
    fun patchWithQuery(@Path(value="path", encoded = true) path: String,
                                   @QueryMap query:Map<String,String>): Single<Response<JsonElement>>

    @PATCH("{path}")
    @JvmSuppressWildcards
    fun patchWithBody(@Path(value="path", encoded = true) path: String,
                                  @Body body: JsonElement): Single<Response<JsonElement>>

    /**
     * The map becomes the query string and the JsonElement the JSON body of the same PATCH
     * request.
     */
    @PATCH("{path}")
    @JvmSuppressWildcards
    fun patchWithQueryAndBody(@Path(value="path", encoded = true) path: String,
                                          @QueryMap query:Map<String,String>,
                                          @Body body: JsonElement): Single<Response<JsonElement>>

    @PATCH("{path}")
    @JvmSuppressWildcards
    fun patch(@Path(value="path", encoded = true) path: String): Single<Response<JsonElement>>
}
