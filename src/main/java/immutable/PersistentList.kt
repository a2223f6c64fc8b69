package immutable

/**
 * An [ImmutableList] that can be extended with [add].
 */
public interface PersistentList<out E> : ImmutableList<E>, ImmutableCollection<E> {

    public fun add(element: @UnsafeVariance E): PersistentList<E>
}
