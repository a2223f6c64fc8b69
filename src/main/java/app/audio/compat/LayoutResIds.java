/*
 * Holds four integer layout resource identifiers as compile-time constants for other classes to
 * reference.
 */
package app.audio.compat;

public final class LayoutResIds {
    public static final int firstResId  = 2131492964;
    public static final int secondResId = 2131492966;
    public static final int thirdResId  = 2131492968;
    public static final int fourthResId = 2131492973;
}
