package immutable

import kotlinx.collections.immutable.internal.ListImplementation

/**
 * A read-only [List] that is also an [ImmutableCollection].
 */
public interface ImmutableList<out E> : List<E>, ImmutableCollection<E> {

    /**
     * Returns a view of the specified range in this list.
     *
     * @param fromIndex the starting index of the range (inclusive).
     * @param toIndex the ending index of the range (exclusive).
     */
    override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> = SubList(this, fromIndex, toIndex)

    /**
     * A view of [source] from [fromIndex] (inclusive) to [toIndex] (exclusive).
     */
    internal class SubList<E> internal constructor(
        private val source: ImmutableList<E>,
        private val fromIndex: Int,
        private val toIndex: Int
    ) : AbstractList<E>(), ImmutableList<E> {

        private val length: Int

        init {
            ListImplementation.checkRangeIndexes(fromIndex, toIndex, source.size)
            // The checks above run on the constructor arguments before the length is set.
            length = toIndex - fromIndex
        }

        override val size: Int
            get() = length

        override fun get(index: Int): E {
            ListImplementation.checkElementIndex(index, length)
            // Indexes are shifted by fromIndex, so view index 0 reads source[fromIndex].
            return source[index + fromIndex]
        }

        override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
            ListImplementation.checkRangeIndexes(fromIndex, toIndex, length)
            // Offsets are applied against the same source, so nested views never chain: subList(2,
            // 8).subList(1, 3) becomes SubList(source, 3, 5).
            return SubList(source, fromIndex + this.fromIndex, toIndex + this.fromIndex)
        }
    }
}
