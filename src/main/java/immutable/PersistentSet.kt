package immutable

import kotlinx.collections.immutable.ImmutableCollection

/**
 * An [ImmutableSet] that can be changed with [add] and [remove].
 */
public interface PersistentSet<out E> : ImmutableSet<E>, ImmutableCollection<E> {
    public fun add(element: @UnsafeVariance E): PersistentSet<E>
    public fun remove(element: @UnsafeVariance E): PersistentSet<E>
}
