/*
 * Gets the SDK connection parameter from a V5 key. A V4 key, or a null result, throws
 * InvalidKeyException, which Rx turns into an error signal.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedKey
import io.reactivex.functions.Function

internal object SdkConnectionParamExtractor : Function<MergedKey, String> {

    override fun apply(t: MergedKey): String = getSdkParam(t)

    fun getSdkParam(it: MergedKey): String {

        return (it as? MergedKey.V5)?.key?.toSdkConnectionParam() ?: throw WrapperException.InvalidKeyException()
    }
}
