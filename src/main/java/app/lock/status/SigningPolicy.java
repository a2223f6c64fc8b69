/*
 * Maps the signing policy, optional or mandatory, to the codes 0 and 1, and back from a code to
 * its policy through a map filled once when the class loads.
 */
package app.lock.status;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

/**
 * Signing policy.
 */
public enum SigningPolicy {
    SIGNING_OPTIONAL(0),
    SIGNING_MANDATORY(1);

    private static final Map<Integer, SigningPolicy> valueMap;

    static {
        SigningPolicy policies[] = values();
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(policies.length), 16);
        valueMap = new LinkedHashMap(capacity);
        for (SigningPolicy policy : policies) {

            // Each constant is keyed by its own code, so getValueMap().get(1) yields
            // SIGNING_MANDATORY, and any code other than 0 or 1 yields null.
            valueMap.put(policy.getIntValue(), policy);
        }
    }


    /**
     * Int value of the signing policy.
     */
    private final int intValue;

    private SigningPolicy(int intValue) {
        this.intValue = intValue;
    }

    public final int getIntValue() {
        return this.intValue;
    }

    public static final Map<Integer, SigningPolicy> getValueMap() {
        // Every call returns the same map instance.
        return valueMap;
    }

    public static final SigningPolicyCompanion Companion = new SigningPolicyCompanion(null);

    public static final class SigningPolicyCompanion {
        public SigningPolicyCompanion() {
        }

        public SigningPolicyCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
