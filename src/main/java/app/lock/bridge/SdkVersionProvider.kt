/*
 * Ignores its map argument and answers with a Single that emits one fixed version string, the same
 * on every call.
 */
package app.lock.bridge

import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.HashMap

object SdkVersionProvider : (HashMap<String, Any>?) -> SingleSource<Any?> {

    override fun invoke(map: HashMap<String, Any>?): SingleSource<Any?> =
        Single.just<Any?>("3.77.5-fix-dfu-crash-3")
}
