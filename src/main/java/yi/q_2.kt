package yi

/**
 * Three-argument function type; its method is h, so call syntax is unavailable.
 */
interface q_2<in P1, in P2, in P3, out R> : Function<R> {
  /** Invokes the function with the specified arguments and returns value of type [R]. */
  fun h(p1: P1, p2: P2, p3: P3): R
}
