/*
 * Used in an RxJava chain, wraps each Retrofit response carrying a list of LockDetails in
 * ResponseData; the Response itself is passed in, not its body.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.LockDetails
import co.bratezo.igloolibs.model.ResponseData
import io.reactivex.functions.Function
import retrofit2.Response

internal object LockDetailsResponseWrapper: Function<Response<List<LockDetails>>, ResponseData<List<LockDetails>>> {
    override fun apply(t: Response<List<LockDetails>>): ResponseData<List<LockDetails>> = toResponseData(t)

    private fun toResponseData(it: Response<List<LockDetails>>): ResponseData<List<LockDetails>> = ResponseData(it)
}
