/*
 * Defers a POST to a fixed path until an ApiClient is passed in, always sending an empty map and
 * the possibly null body.
 */
package app.lock.bridge

import app.network.ApiClient
import io.reactivex.SingleSource
import payload.Payload

class ApiPostRequest(
    private val path: String,
    private val body: Payload?
) : (ApiClient) -> SingleSource<out Payload> {

    override fun invoke(api: ApiClient): SingleSource<out Payload> =
        api.request(
            "POST",
            path,
            emptyMap(),
            body
        )
}
