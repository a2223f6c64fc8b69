package immutable

/**
 * A read-only [Map] that can be turned into a [Builder].
 */
public interface ImmutableMap<K, out V : Any?> : Map<K, V> {

    /**
     * Returns a [Builder] for this map.
     */
    public abstract fun toBuilder(): Builder<K, @UnsafeVariance V>

    /**
     * A mutable map that builds an [ImmutableMap].
     */
    public interface Builder<K, V> : MutableMap<K, V> {

        /**
         * Returns the immutable map built from the entries of this builder.
         */
        public fun build(): ImmutableMap<K, V>
    }
}
