/*
 * Discards the UserResponse and emits the MergedKey given at construction, so every response maps
 * to that same key instance.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.UserResponse
import io.reactivex.functions.Function

/**
 * Maps any [UserResponse] into the captured [MergedKey]
 */
internal class MergedKeyMapper(
    private val key: MergedKey
) : Function<UserResponse, MergedKey> {
    override fun apply(t: UserResponse): MergedKey = key
}
