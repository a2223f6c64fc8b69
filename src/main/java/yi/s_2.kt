/*
 * Function type with five contravariant parameters and a covariant result, declaring no members.
 */
package yi

interface s_2<in P1, in P2, in P3, in P4, in P5, out R> : Function<R>
