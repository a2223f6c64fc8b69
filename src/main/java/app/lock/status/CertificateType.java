/*
 * Translates certificate kinds (CSR, CERT, CA and LOG, plus codes 4 through 9, which have
 * constants of their own) to and from integer codes through a lookup map filled once at class
 * load.
 */
package app.lock.status;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public enum CertificateType {
    CSR(0),
    CERT(1),
    CA(2),
    LOG(3),
    VALUE4(4),
    VALUE5(5),
    VALUE6(6),
    VALUE7(7),
    VALUE8(8),
    VALUE9(9);

    private static final Map<Integer, CertificateType> valueMap;

    static {
        CertificateType certificateTypes[] = values();
        // With only ten constants the size request stays small, so the floor of 16 from
        // coerceAtLeast sets the capacity.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(certificateTypes.length), 16);
        valueMap = new LinkedHashMap(capacity);
        for (CertificateType certificateType : certificateTypes) {

            // Keys are the codes, 0 to 9 here, each used once, so every code in that range
            // resolves to exactly one constant.
            valueMap.put(certificateType.getIntValue(), certificateType);
        }
    }


    private final int intValue;

    private CertificateType(int intValue) {
        this.intValue = intValue;
    }

    /**
     * Returns the int value of this certificate type.
     */
    public final int getIntValue() {
        return this.intValue;
    }

    /**
     * Map of int values to their entries.
     */
    public static final Map<Integer, CertificateType> getValueMap() {
        return valueMap;
    }

    public static final CertificateType.CertificateTypeCompanion Companion = new CertificateType.CertificateTypeCompanion(null);

    public static final class CertificateTypeCompanion {
        public CertificateTypeCompanion() {
        }

        public CertificateTypeCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
