package yi

/**
 * Two-argument function type; operator invoke allows call syntax on instances.
 */
interface p_2<in P1, in P2, out R> : Function<R> {
  /** Invokes the function with the specified arguments and returns value of type [R]. */
  operator fun invoke(p1: P1, p2: P2): R
}
