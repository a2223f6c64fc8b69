/*
 * Models the credentials for a lock connection as a closed set of variants that also serve as
 * packet commands: Admin holds an admin key and a password, Guest holds an AES key, a token and a
 * password, and Empty carries nothing. Admin and Guest compare, hash and print their byte arrays
 * by content, so two values built from different arrays with the same bytes are equal.
 * Constructors store the given arrays directly, so a caller that later changes an array also
 * changes the credential.
 */
package co.bratezo.ble.lock;

import app.ble.gatt.PacketCodec;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract sealed class LockCredentials implements PacketCodec.PacketCommand {

    public LockCredentials() {
    }

    /**
     * Subclasses pass null to super, which selects this overload; the marker is ignored and
     * construction falls through to the no-argument constructor.
     */
    public /* synthetic */ LockCredentials(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public static final class Admin extends LockCredentials {
        public final byte[] adminKey;
        public final byte[] password;

        public Admin(final byte[] adminKey, final byte[] password) {
            super(null);
            this.adminKey = adminKey;
            this.password = password;
        }

        public final byte[] getAdminKey() {
            return this.adminKey;
        }

        public final byte[] getPassword() {
            return this.password;
        }

        @Override
        public boolean equals(final Object o) {
            // Equal arrays give equal Arrays.hashCode sums, so a hash mismatch rules out equality
            // early; a match still needs the type check and the element-wise comparison below.
            boolean b = o != null && this.hashCode() == o.hashCode();
            if (b && o instanceof Admin) {
                final Admin admin = (LockCredentials.Admin) o;
                if (Arrays.equals(admin.adminKey, adminKey) && Arrays.equals(admin.password, password)) {
                    b = true;
                } else {
                    b = false;
                }
            } else {
                b = false;
            }
            return b;
        }

        @Override
        public int hashCode() {
            // Sum of each array's content hash, consistent with equals; a null array contributes
            // 0.
            return Arrays.hashCode(this.adminKey) + Arrays.hashCode(this.password);
        }

        @Override
        public String toString() {
            return "Admin(adminKey=" + Arrays.toString(adminKey) + ", password=" + Arrays.toString(password) + ")";
        }
    }

    public static final class Guest extends LockCredentials {
        public final byte[] guestAesKey;
        public final byte[] guestToken;
        public final byte[] password;

        public Guest(final byte[] guestAesKey, final byte[] guestToken, final byte[] password) {
            super(null);
            this.guestAesKey = guestAesKey;
            this.guestToken = guestToken;
            this.password = password;
        }

        public final byte[] getGuestAesKey() {
            return this.guestAesKey;
        }

        public final byte[] getGuestToken() {
            return this.guestToken;
        }

        public final byte[] getPassword() {
            return this.password;
        }

        @Override
        public boolean equals(final Object o) {
            // Same scheme as Admin.equals: hash check first, then the type, then all three arrays
            // by content.
            boolean b = o != null && this.hashCode() == o.hashCode();
            if (b && o instanceof Guest) {
                final Guest guest = (LockCredentials.Guest) o;
                if (Arrays.equals(guest.guestAesKey, guestAesKey) && Arrays.equals(guest.guestToken, guestToken) && Arrays.equals(guest.password, password)) {
                    b = true;
                } else {
                    b = false;
                }
            } else {
                b = false;
            }
            return b;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(this.guestAesKey) + Arrays.hashCode(this.guestToken) + Arrays.hashCode(this.password);
        }

        @Override
        public String toString() {
            return "Guest(guestAesKey=" + Arrays.toString(guestAesKey) + ", guestToken=" + Arrays.toString(
                    guestToken) + ", password=" + Arrays.toString(password) + ")";
        }
    }

    public static final class Empty extends LockCredentials {
        /**
         * Shared instance; Empty declares no fields and does not override equals, so instances
         * compare by identity.
         */
        public static final Empty INSTANCE = new Empty();

        public Empty() {
            super(null);
        }
    }
}
