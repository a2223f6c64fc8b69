/*
 * Holds four integer resource identifiers as compile-time constants, so other code can refer to
 * them by field name.
 */
package app.audio.compat;

public final class ResIds {
    public static final int firstResId            = 2131296304;
    public static final int secondResId           = 2131296355;
    public static final int thirdResId            = 2131296429;
    public static final int fourthResId           = 2131296534;
}
