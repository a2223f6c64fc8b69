/*
 * Wraps a Retrofit response listing Reservation entries in ResponseData so it can be applied as a
 * map step; no field of the response is read here.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.Reservation
import co.bratezo.igloolibs.model.ResponseData
import io.reactivex.functions.Function
import retrofit2.Response

internal object ReservationResponseWrapper: Function<Response<List<Reservation>>, ResponseData<List<Reservation>>> {
    override fun apply(t: Response<List<Reservation>>): ResponseData<List<Reservation>> = toResponseData(t)

    private fun toResponseData(it: Response<List<Reservation>>): ResponseData<List<Reservation>> = ResponseData(it)
}
