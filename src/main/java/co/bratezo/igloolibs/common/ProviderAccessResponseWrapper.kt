/*
 * RxJava map function that wraps a Retrofit response of ProviderAccess entries in ResponseData,
 * giving it the whole Response instead of only the parsed body.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.ProviderAccess
import co.bratezo.igloolibs.model.ResponseData
import io.reactivex.functions.Function
import retrofit2.Response

internal object ProviderAccessResponseWrapper: Function<Response<List<ProviderAccess>>, ResponseData<List<ProviderAccess>>> {
    override fun apply(t: Response<List<ProviderAccess>>): ResponseData<List<ProviderAccess>> = toResponseData(t)

    private fun toResponseData(it: Response<List<ProviderAccess>>): ResponseData<List<ProviderAccess>> = ResponseData(it)
}
