/*
 * Turns a Retrofit response of Access entries into a ResponseData value when applied in an RxJava
 * map.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.Access
import co.bratezo.igloolibs.model.ResponseData
import io.reactivex.functions.Function
import retrofit2.Response

internal object AccessListResponseMapper: Function<Response<List<Access>>, ResponseData<List<Access>>> {
    override fun apply(t: Response<List<Access>>): ResponseData<List<Access>> = toResponseData(t)

    /**
     * The entire Response object is passed in, not just its body.
     */
    private fun toResponseData(it: Response<List<Access>>): ResponseData<List<Access>> = ResponseData(it)
}
