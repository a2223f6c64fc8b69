/*
 * Empty base that implements FlagAware raw; its three type parameters are unused.
 */
package quirks;

public abstract class FlagAwareBase<T, R, X> implements FlagAware {
}
