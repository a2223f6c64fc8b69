/*
 * Wraps a Retrofit response body together with its paging counts.
 */
package co.bratezo.igloolibs.model

import retrofit2.Response

data class ResponseData<T>(val total: Int?, val totalPage: Int?, val data: T) {
    /**
     * A missing header gives null, and a non-numeric value makes toInt throw
     * NumberFormatException.
     */
    constructor(response: Response<T>) : this(
            response.headers()["x-total"]?.toInt(),
            response.headers()["x-total-page"]?.toInt(),
            response.body() as T)
}
