/*
 * Function for an RxJava chain that wraps a Retrofit Access-list response in ResponseData, once
 * for each emitted item.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.Access
import co.bratezo.igloolibs.model.ResponseData
import io.reactivex.functions.Function
import retrofit2.Response

internal object AccessListResponseWrapper: Function<Response<List<Access>>, ResponseData<List<Access>>> {
    override fun apply(t: Response<List<Access>>): ResponseData<List<Access>> = toResponseData(t)

    /**
     * Wraps the Response itself, body and all.
     */
    private fun toResponseData(it: Response<List<Access>>): ResponseData<List<Access>> = ResponseData(it)
}
