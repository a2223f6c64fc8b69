/*
 * Cancels up to three disposables held in shared Ref cells. Each cell is read at cancel time, so a
 * value stored after construction is still disposed; null cells are skipped.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Cancellable
import kotlin.jvm.internal.Ref

internal class TripleDisposable(
    private val first: Ref.ObjectRef<Disposable?>,
    private val second: Ref.ObjectRef<Disposable?>,
    private val third: Ref.ObjectRef<Disposable?>
) : Cancellable {

    override fun cancel() {
        first.element?.dispose()
        second.element?.dispose()
        third.element?.dispose()
    }
}
