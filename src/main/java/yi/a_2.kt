package yi

/**
 * Function type with no arguments; operator invoke lets instances be called with ().
 */
interface a_2<out R> : Function<R> {
  /** Invokes the function and returns value of type [R]. */
  operator fun invoke(): R
}
