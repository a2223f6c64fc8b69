package nativelib;

/**
 * Stand-in binding: both ends of the handshakes, session cipher and tokens that the native-lib
 * stand-in (stubs/native-lib/native-lib.c) implements, by handle. The lock stand-in plays the lock
 * side through it; the phone side runs the same native code as the project's
 * co.bratezo.ble.lock.crypto classes. A null result means the message was refused or did not open.
 */
public final class Peer {
    static {
        System.loadLibrary("native-lib");
    }

    private Peer() {
    }

    /** Admin connection keyed by the admin key; lockSide picks the role. Returns -1 when full. */
    public static native int adminBegin(byte[] adminKey, boolean lockSide);

    /** Lock: AdminConnectionStep1. */
    public static native byte[] adminStep1(int id);

    /** Phone: AdminConnectionStep2 for the lock's step 1. */
    public static native byte[] adminStep2(int id, byte[] step1, boolean mtuExchange);

    /** Lock: checks step 2 and answers AdminConnectionStep3 (success false when it fails). */
    public static native byte[] adminStep3(int id, byte[] step2, int maxPacketSize);

    /** Phone: -1 when step 3 refuses, else the lock's max packet size (0 when absent). */
    public static native int adminFinish(int id, byte[] step3);

    /** Lock side of a guest connection, keyed by the lock's admin key. */
    public static native int guestBegin(byte[] adminKey);

    /** Lock: opens the guest token of step 1 and answers GuestConnectionStep2. */
    public static native byte[] guestStep2(int id, byte[] step1, int maxPacketSize);

    /** Lock: checks step 3 and answers GuestConnectionStep4. */
    public static native byte[] guestStep4(int id, byte[] step3);

    /** The guest token a guest key travels in, for a lock with this admin key. */
    public static native byte[] guestToken(byte[] adminKey, byte[] guestKey);

    /** Lock side of a pairing, with a fresh key pair. */
    public static native int pairingBegin();

    /** Lock: answers PairingStep2 for the phone's step 1. */
    public static native byte[] pairingStep2(int id, byte[] step1, int maxPacketSize);

    /** Lock: the plain PairingStep3 inside the phone's blob. */
    public static native byte[] pairingOpenStep3(int id, byte[] blob);

    /** Lock: seals a PairingStep4 for the phone. */
    public static native byte[] pairingSealStep4(int id, byte[] step4);

    /** The admin key the pairing agreed. */
    public static native byte[] pairingAdminKey(int id);

    /** Lock: maxSequentialMove from the phone's commit, -1 when it does not open. */
    public static native int pairingOpenCommit(int id, byte[] blob);

    public static native byte[] encrypt(int id, byte[] data);

    public static native byte[] decrypt(int id, byte[] data);

    public static native void end(int id);

    /** Seals a token as the server does for the key strings that Token.decryptToken opens. */
    public static native byte[] createToken(byte[] key, byte[] plaintext);
}
