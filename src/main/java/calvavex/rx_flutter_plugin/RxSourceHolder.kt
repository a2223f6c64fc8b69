/*
 * Pairs a source factory with the kind of Rx source it produces and an optional error mapper, so
 * observables, singles and completables can share one map. The companion factories fill every
 * field. The type field then tells which to*Source method is valid; each of those calls the
 * factory with the payload and casts the result.
 */
package calvavex.rx_flutter_plugin

import core.SourceType
import io.reactivex.CompletableSource
import io.reactivex.ObservableSource
import io.reactivex.SingleSource

internal class RxSourceHolder<T> {
    /**
     * Set only by the companion factories. Reading it on a holder built any other way throws
     * UninitializedPropertyAccessException.
     */
    lateinit var type: SourceType
    /**
     * Typed as returning Any? so one field can hold all three factory shapes; the to*Source
     * methods recover the concrete type by casting.
     */
    lateinit var sourceGenerator: (T) -> Any?
    var errorHandler: ((Throwable) -> Any?)? = null

    companion object {

        fun <T> fromCompletable(
            observable: (T) -> CompletableSource,
            errorHandler: ((Throwable) -> Any?)?
        ): RxSourceHolder<T> {
            val holder = RxSourceHolder<T>()
            holder.type = SourceType.completable
            holder.sourceGenerator = observable
            holder.errorHandler = errorHandler
            return holder
        }

        fun <T> fromObservable(
            observable: (T) -> ObservableSource<*>,
            errorHandler: ((Throwable) -> Any?)?
        ): RxSourceHolder<T> {
            val holder = RxSourceHolder<T>()
            holder.type = SourceType.observable
            holder.sourceGenerator = observable
            holder.errorHandler = errorHandler
            return holder
        }

        fun <T> fromSingle(
            observable: (T) -> SingleSource<*>,
            errorHandler: ((Throwable) -> Any?)?
        ): RxSourceHolder<T> {
            val holder = RxSourceHolder<T>()
            holder.type = SourceType.single
            holder.sourceGenerator = observable
            holder.errorHandler = errorHandler
            return holder
        }
    }

    /**
     * Call only the method that matches type. For example, toObservableSource on a holder from
     * fromSingle throws ClassCastException unless the returned object also implements
     * ObservableSource.
     */
    fun toCompletableSource(o: T): CompletableSource = sourceGenerator.invoke(o) as CompletableSource

    fun toObservableSource(o: T): ObservableSource<*> = sourceGenerator.invoke(o) as ObservableSource<*>

    fun toSingleSource(o: T): SingleSource<*> = sourceGenerator.invoke(o) as SingleSource<*>
}
