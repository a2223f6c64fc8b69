/*
 * Validates keys and payloads, then hands them to native code to create or decrypt tokens. Both
 * entry points require a 32-byte key and a non-empty payload.
 */
package co.bratezo.ble.lock.crypto;

import co.bratezo.ble.error.Exception.InvalidInputException;

import kotlin.jvm.internal.Intrinsics;

public final class Token {
    public static final Token INSTANCE = new Token();

    static {
        System.loadLibrary("native-lib");
    }

    private final native byte[] createTokenNative(byte[] key, byte[] plaintext);

    private final native byte[] decryptTokenNative(byte[] key, byte[] token);

    public final byte[] createToken(final byte[] key, final byte[] plaintext) {
        // Every throwable, including the checked InvalidInputException thrown below, passes
        // through rethrow unchanged, so callers can receive it although this method declares no
        // checked exceptions.
        try {
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(plaintext, "plaintext");
            // Example: a 16-byte key fails here before any native call.
            if (key.length != 32) {
                throw new InvalidInputException("key length invalid");
            }
            if (plaintext.length == 0) {
                throw new InvalidInputException("empty payload");
            }
            return createTokenNative(key, plaintext);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final byte[] decryptToken(final byte[] key, final byte[] token) throws InvalidInputException {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(token, "token");
        if (key.length != 32) {
            throw new InvalidInputException("key length invalid");
        }
        if (token.length == 0) {
            throw new InvalidInputException("empty payload");
        }
        // Unlike createToken, failures here are not routed through rethrow; InvalidInputException
        // is declared instead.
        return decryptTokenNative(key, token);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable is thrown as is; the return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
