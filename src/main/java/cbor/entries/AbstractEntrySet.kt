/*
 * Sends the set's contains and remove calls to the abstract hooks hasEntry and removeEntry, which
 * a subclass supplies to back this entry view.
 */
package cbor.entries

internal abstract class AbstractEntrySet<E : Map.Entry<K, V>, K, V>
: AbstractMutableSet<E>() {

    override fun contains(element: E): Boolean {
        return containsEntry(element)
    }

    abstract fun hasEntry(entry: Map.Entry<K, V>): Boolean

    fun containsEntry(element: E): Boolean = hasEntry(element)

    abstract fun removeEntry(entry: Map.Entry<*, *>): Boolean

    override fun remove(element: E): Boolean {
        return removeEntry(element)
    }
}
