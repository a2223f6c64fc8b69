/*
 * Defers a request to a fixed path until an ApiClient is passed in; a null method falls back to
 * "POST", and null is passed as the map argument.
 */
package app.lock.bridge

import app.network.ApiClient
import io.reactivex.SingleSource
import payload.Payload

class ApiRequestWithMethod(
    private val method: String?,
    private val path: String,
    private val body: Payload?
) : (ApiClient) -> SingleSource<out Payload> {

    override fun invoke(api: ApiClient): SingleSource<out Payload> =
        api.request(
            method ?: "POST",
            path,
            null,
            body
        )
}
