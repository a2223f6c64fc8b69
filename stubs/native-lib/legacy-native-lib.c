/*
 * Stand-in for liblegacy-native-lib.so, the native library that
 * co.bratezo.legacy.ble.security.Token loads for legacy (V4) lock keys. The real library is not
 * part of this project. This one opens tokens in the format native-lib.c seals them
 * (nonce(12) || ciphertext || tag(16), see stand_in_crypto.h); a token that does not open with the
 * given key throws co.bratezo.legacy.ble.Exception.DecodingException.
 */
#include <jni.h>

#include "stand_in_crypto.h"

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_legacy_ble_security_Token_decryptTokenNative(JNIEnv *env, jobject self, jbyteArray key, jbyteArray token) {
    jsize kn = (*env)->GetArrayLength(env, key), tn = (*env)->GetArrayLength(env, token);
    uint8_t *k = malloc((size_t)kn + 1), *t = malloc((size_t)tn + 1), *plain = malloc((size_t)tn + 1);
    uint8_t enc[32], mac[32];
    long n = -1;
    jbyteArray out = NULL;
    (*env)->GetByteArrayRegion(env, key, 0, kn, (jbyte *)k);
    (*env)->GetByteArrayRegion(env, token, 0, tn, (jbyte *)t);
    token_keys(k, (size_t)kn, enc, mac);
    if ((size_t)tn >= TOKEN_NONCE + TAG_LEN) n = open_sealed(enc, mac, TOKEN_NONCE, t, (size_t)tn, plain);
    if (n < 0) {
        jclass c = (*env)->FindClass(env, "co/bratezo/legacy/ble/Exception$DecodingException");
        if (!c) {
            (*env)->ExceptionClear(env);
            c = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
        }
        if (c) (*env)->ThrowNew(env, c, "Token does not open with this key.");
    } else {
        out = (*env)->NewByteArray(env, (jsize)n);
        if (out) (*env)->SetByteArrayRegion(env, out, 0, (jsize)n, (const jbyte *)plain);
    }
    free(k);
    free(t);
    free(plain);
    return out;
}
