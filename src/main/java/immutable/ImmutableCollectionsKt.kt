package immutable

import a0.b_2
import y.h_2
import z.d_2

/**
 * Inline, so the d_2.v.a() call is copied into every caller.
 */
public inline fun <K, V> emptyImmutableMap(): ImmutableMap<K, V> = d_2.v.a()

/**
 * Inline, so the b_2.w.a() call is copied into every caller.
 */
public inline fun <E> emptyPersistentSet(): PersistentSet<E> = b_2.w.a()

/**
 * Inline, so the h_2.b() call is copied into every caller.
 */
public inline fun <E> emptyPersistentList(): PersistentList<E> = h_2.b()
