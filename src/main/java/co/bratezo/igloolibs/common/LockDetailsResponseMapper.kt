/*
 * Map function that wraps a Retrofit response listing LockDetails in ResponseData, handing over
 * the whole Response rather than only its body.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.LockDetails
import co.bratezo.igloolibs.model.ResponseData
import io.reactivex.functions.Function
import retrofit2.Response

internal object LockDetailsResponseMapper: Function<Response<List<LockDetails>>, ResponseData<List<LockDetails>>> {
    override fun apply(t: Response<List<LockDetails>>): ResponseData<List<LockDetails>> = toResponseData(t)

    private fun toResponseData(it: Response<List<LockDetails>>) = ResponseData(it)
}
