/*
 * Holds one integer value resource identifier as a compile-time constant.
 */
package app.audio.compat;

public final class ValueResIds {
    public static final int resId = 2131361796;
}
