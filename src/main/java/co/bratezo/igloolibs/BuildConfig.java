package co.bratezo.igloolibs;

/**
 * Build constants of the igloolibs library, as the Android build would generate them for a release
 * build.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
}
