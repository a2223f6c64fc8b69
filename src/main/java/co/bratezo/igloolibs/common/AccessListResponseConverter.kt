/*
 * RxJava map step that wraps a Retrofit response holding a list of Access entries in ResponseData.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.Access
import co.bratezo.igloolibs.model.ResponseData
import io.reactivex.functions.Function
import retrofit2.Response

internal object AccessListResponseConverter: Function<Response<List<Access>>, ResponseData<List<Access>>> {
    override fun apply(t: Response<List<Access>>): ResponseData<List<Access>> = toResponseData(t)

    /**
     * Hands over the whole Response, not only its body.
     */
    private fun toResponseData(it: Response<List<Access>>): ResponseData<List<Access>> = ResponseData(it)
}
