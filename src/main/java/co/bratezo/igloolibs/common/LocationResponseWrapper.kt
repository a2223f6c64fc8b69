/*
 * Wraps a Retrofit response of Location entries in ResponseData; its body is not read here, and
 * the Response object itself goes to ResponseData.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.Location
import co.bratezo.igloolibs.model.ResponseData
import io.reactivex.functions.Function
import retrofit2.Response

internal object LocationResponseWrapper: Function<Response<List<Location>>, ResponseData<List<Location>>> {
    override fun apply(t: Response<List<Location>>): ResponseData<List<Location>> = toResponseData(t)

    private fun toResponseData(it: Response<List<Location>>): ResponseData<List<Location>> = ResponseData(it)
}
