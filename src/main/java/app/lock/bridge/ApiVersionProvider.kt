/*
 * Ignores its map argument and answers with a Single that emits the same fixed version string on
 * every call.
 */
package app.lock.bridge

import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.HashMap

object ApiVersionProvider : (HashMap<String, Any>?) -> SingleSource<Any?> {

    override fun invoke(map: HashMap<String, Any>?): SingleSource<Any?> =
        Single.just<Any?>("1.3.1")
}
