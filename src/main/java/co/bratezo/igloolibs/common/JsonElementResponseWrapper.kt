/*
 * Wraps a Retrofit response whose body is raw JSON in ResponseData, for use as a map step in an
 * RxJava chain.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.ResponseData
import com.google.gson.JsonElement
import io.reactivex.functions.Function
import retrofit2.Response

internal object JsonElementResponseWrapper: Function<Response<JsonElement>, ResponseData<JsonElement>> {
    override fun apply(t: Response<JsonElement>): ResponseData<JsonElement> = toResponseData(t)

    private fun toResponseData(it: Response<JsonElement>): ResponseData<JsonElement> = ResponseData(it)
}
