/*
 * Marks feature-flagged handlers; its helper simply forwards to the single shared FeatureFlags
 * switch.
 */
package quirks;

import org.jetbrains.annotations.NotNull;

public interface FlagAware<T, R> extends FeatureFlags {

    final class FlagAwareHelper {

        public static <T, R> boolean isEnabled(@NotNull FlagAware<T, R> $this) {
            return FeatureFlagsHelper.isEnabled($this);
        }
    }
}
