/*
 * Function type with four contravariant parameters and a covariant result, declaring no members.
 */
package yi

interface r_2<in P1, in P2, in P3, in P4, out R> : Function<R>
