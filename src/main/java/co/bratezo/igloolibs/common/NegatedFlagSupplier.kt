package co.bratezo.igloolibs.common

import io.reactivex.functions.BooleanSupplier
import kotlin.jvm.internal.Ref

/**
 * Flag supplier that returns a negated flag determined by a Boolean Reference
 */
internal class NegatedFlagSupplier(private val flag: Ref.BooleanRef): BooleanSupplier {
    /**
     * Reads the ref on every call, so later writes change the result.
     */
    override fun getAsBoolean(): Boolean = !flag.element
}
