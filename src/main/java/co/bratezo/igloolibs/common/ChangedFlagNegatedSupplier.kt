package co.bratezo.igloolibs.common

import io.reactivex.functions.BooleanSupplier
import kotlin.jvm.internal.Ref

/**
 * Flag supplier whose returned flag is the negation of the boolean ref it reads
 */
internal class ChangedFlagNegatedSupplier(private val flag: Ref.BooleanRef): BooleanSupplier {
    /**
     * The ref is read on every call and never cached, so later writes show.
     */
    override fun getAsBoolean(): Boolean {
        return !flag.element
    }
}
