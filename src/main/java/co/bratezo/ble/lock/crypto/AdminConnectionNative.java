/*
 * Wraps a native library that runs an admin connection handshake and then encrypts and decrypts
 * payloads, addressing each native session by an integer ID. An AdminConnection is used in order:
 * init with the admin key, setConnectionStep1 with the peer's first message, generateStep2 for the
 * reply, processStep3 with the answer, then encrypt and decrypt, and close to end the session.
 * connectionStep gates the handshake calls, and a call out of order returns null or a false pair
 * without reaching native code.
 */
package co.bratezo.ble.lock.crypto;

import co.bratezo.ble.error.Exception.ConnectionException;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

public final class AdminConnectionNative {
    public static final AdminConnectionNative INSTANCE = new AdminConnectionNative();
    public static final int MAX_CONNECTIONS = 12;

    static {
        // Runs once when the class is first used; Token loads the same library, and the runtime
        // ignores later loads of the same name.
        System.loadLibrary("native-lib");
    }

    private final native int beginConnection(byte[] adminKey);

    private final native byte[] decryptNative(int connectionId, byte[] data);

    private final native byte[] encryptNative(int connectionId, byte[] data);

    private final native void endConnection(int connectionId);

    private final native byte[] genConnStep2Native(int connectionId, byte[] connectionStep1, boolean flag);

    private final native int recConnStep3Native(int connectionId, byte[] connectionStep3);

    public static final class AdminConnection {
        public byte[] adminKey;
        public int connectionId;
        public ConnectionStep connectionStep = ConnectionStep.ConnectionStepNone;
        public byte[] pendingData;

        public AdminConnection() {
            // -1 marks no native session; init only proceeds from this value.
            this.connectionId = -1;
            this.pendingData = new byte[0];
        }

        public final void close() {
            AdminConnectionNative.INSTANCE.endConnection(this.connectionId);
            // Resets the ID so init can be called again; connectionStep is left unchanged.
            this.connectionId = -1;
        }

        public final byte[] decrypt(final byte[] data) throws ConnectionException {
            Intrinsics.checkNotNullParameter(data, "data");
            final byte[] decrypted = AdminConnectionNative.INSTANCE.decryptNative(this.connectionId, data);
            // A null from native code becomes a ConnectionException; encrypt below handles it the
            // same way.
            if (decrypted != null) {
                return decrypted;
            }
            throw new ConnectionException("Attempted to decrypt payload but admin connection not yet set up.", null);
        }

        public final byte[] encrypt(final byte[] data) throws ConnectionException {
            Intrinsics.checkNotNullParameter(data, "data");
            final byte[] encrypted = AdminConnectionNative.INSTANCE.encryptNative(this.connectionId, data);
            if (encrypted != null) {
                return encrypted;
            }
            throw new ConnectionException("Attempted to encrypt payload but admin connection not yet set up.", null);
        }

        public final byte[] generateStep2(final Boolean flag) {
            // Only valid right after setConnectionStep1; any other step returns null without a
            // native call.
            if (this.connectionStep != ConnectionStep.ConnectionStep1) {
                return null;
            }
            final int id = this.connectionId;
            final byte[] pendingData = this.pendingData;
            // A null flag is passed to native code as false.
            final boolean booleanValue = flag != null ? flag : false;
            final byte[] step2 = AdminConnectionNative.INSTANCE.genConnStep2Native(id, pendingData, booleanValue);
            // Advances to step 2 whatever native code returned, so processStep3 becomes the next
            // valid call.
            this.connectionStep = ConnectionStep.ConnectionStep2;
            return step2;
        }

        public final void init(final byte[] adminKey) throws Exception {
            Intrinsics.checkNotNullParameter(adminKey, "key");
            // An open session must be closed first, otherwise IllegalStateException.
            if (this.connectionId == -1) {
                this.adminKey = adminKey;
                final AdminConnectionNative instance = AdminConnectionNative.INSTANCE;
                byte[] mAdminKey = this.adminKey;
                if (mAdminKey == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdminKey");
                    mAdminKey = null;
                }
                // If native code returns -1, connectionId is left at -1 before the exception, so a
                // later init may retry.
                if ((connectionId = instance.beginConnection(mAdminKey)) == -1) {
                    throw new Exception("ran out of connection IDs");
                }
                return;
            }
            throw new IllegalStateException("Tried to init while connection still open.");
        }

        // A positive native result is passed on as the second value of the pair.
        public final Pair<Boolean, Integer> processStep3(final byte[] connectionStep3) {
            Intrinsics.checkNotNullParameter(connectionStep3, "connectionStep3");
            Pair<Boolean, Integer> pair;
            // Out of order: returns (false, null) and keeps the current step.
            if (this.connectionStep != ConnectionStep.ConnectionStep2) {
                pair = new Pair<>(Boolean.FALSE, null);
            } else {
                final int recConnStep3Native = AdminConnectionNative.INSTANCE.recConnStep3Native(this.connectionId, connectionStep3);
                // Only -1 counts as failure. Example: native 0 gives (true, null) and 7 gives
                // (true, 7), both marking the connection established.
                final boolean b = recConnStep3Native != -1;
                if (b) {
                    this.connectionStep = ConnectionStep.ConnectionEstablished;
                    final Pair<Boolean, Integer> value = new Pair<>(b, (recConnStep3Native > 0) ? recConnStep3Native : null);
                    return value;
                }
                // The handshake restarts from ConnectionStepNone but connectionId is kept, so
                // close is still needed before another init.
                this.connectionStep = ConnectionStep.ConnectionStepNone;
                pair = new Pair<>(b, null);
            }
            return pair;
        }

        public final void setConnectionStep1(final byte[] pendingData) {
            Intrinsics.checkNotNullParameter(pendingData, "connectionStep1");
            // Stores the first message for generateStep2 and moves to step 1 from any current
            // step.
            this.pendingData = pendingData;
            this.connectionStep = ConnectionStep.ConnectionStep1;
        }

        public enum ConnectionStep {
            ConnectionStepNone,
            ConnectionStep1,
            ConnectionStep2,
            ConnectionEstablished
        }
    }
}
