/*
 * Map step that places a Retrofit response carrying a Listing list inside ResponseData, passing
 * the full Response rather than its body.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.Listing
import co.bratezo.igloolibs.model.ResponseData
import io.reactivex.functions.Function
import retrofit2.Response

internal object ListingResponseWrapper: Function<Response<List<Listing>>, ResponseData<List<Listing>>> {
    override fun apply(t: Response<List<Listing>>): ResponseData<List<Listing>> = toResponseData(t)

    private fun toResponseData(it: Response<List<Listing>>): ResponseData<List<Listing>> = ResponseData(it)
}
