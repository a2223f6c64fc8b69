package yi

/**
 * One-argument function type; operator invoke allows call syntax on instances.
 */
interface l_2<in P1, out R> : Function<R> {
  /** Invokes the function with the specified argument and returns value of type [R]. */
  operator fun invoke(p1: P1): R
}
