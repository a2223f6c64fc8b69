/*
 * Exposes one process-wide switch, FlagState.enabled, which defaults to true. The helper ignores
 * its receiver, so every flag-aware object turns on or off together.
 */
package quirks;

import org.jetbrains.annotations.NotNull;

public interface FeatureFlags {

    final class FeatureFlagsHelper {

        public static boolean isEnabled(@NotNull FeatureFlags $this) {
            return FlagState.isEnabled();
        }
    }

    final class FlagState {

        public static boolean enabled = true;

        public static final FlagState INSTANCE = new FlagState();

        public static final boolean isEnabled() {
            return enabled;
        }
    }
}
