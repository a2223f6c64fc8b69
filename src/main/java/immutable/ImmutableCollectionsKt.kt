package immutable

import kotlinx.collections.immutable.implementations.persistentOrderedSet.PersistentOrderedSet
import kotlinx.collections.immutable.implementations.immutableList.persistentVectorOf
import kotlinx.collections.immutable.implementations.persistentOrderedMap.PersistentOrderedMap

/**
 * Inline, so the PersistentOrderedMap.emptyOf() call is copied into every caller.
 */
public inline fun <K, V> emptyImmutableMap(): ImmutableMap<K, V> = PersistentOrderedMap.emptyOf()

/**
 * Inline, so the PersistentOrderedSet.emptyOf() call is copied into every caller.
 */
public inline fun <E> emptyPersistentSet(): PersistentSet<E> = PersistentOrderedSet.emptyOf()

/**
 * Inline, so the persistentVectorOf() call is copied into every caller.
 */
public inline fun <E> emptyPersistentList(): PersistentList<E> = persistentVectorOf()
