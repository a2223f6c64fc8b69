/*
 * Converts between the lock's authentication methods and their integer codes: each constant stores
 * its code, and a map built once at class load turns a code back into its constant.
 */
package app.lock.status;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public enum AuthMethod {
    FINGERPRINT(0),
    RFID_CARD(1),
    FACE_RECOGNITION(2),
    SNAPSHOT(3),
    ALGO_PASS(4);

    private static final Map<Integer, AuthMethod> valueMap;

    static {
        AuthMethod authMethods[] = values();
        // coerceAtLeast floors the capacity at 16, and LinkedHashMap keeps the constants in
        // declaration order.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(authMethods.length), 16);
        valueMap = new LinkedHashMap(capacity);
        for (AuthMethod authMethod : authMethods) {

            valueMap.put(authMethod.getIntValue(), authMethod);
        }
    }


    private final int intValue;

    private AuthMethod(int intValue) {
        this.intValue = intValue;
    }

    /**
     * Int value of the auth method.
     */
    public final int getIntValue() {
        return this.intValue;
    }

    /**
     * Returns map of int value to the auth method.
     */
    public static final Map<Integer, AuthMethod> getValueMap() {
        // Returns the shared map instance, so a change made by any caller is seen by every later
        // lookup; get with an unknown code returns null.
        return valueMap;
    }

    public static final AuthMethod.AuthMethodCompanion Companion = new AuthMethod.AuthMethodCompanion(null);

    public static final class AuthMethodCompanion {
        public AuthMethodCompanion() {
        }

        public AuthMethodCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
