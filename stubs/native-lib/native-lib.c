/*
 * Stand-in for libnative-lib.so, the lock vendor's native library that
 * co.bratezo.ble.lock.crypto.{AdminConnectionNative, GuestConnectionNative, PairingConnection, Token}
 * and co.bratezo.ble.lock.utils.CRC16XMODEM load. The real library is not part of this project;
 * this one implements every native those classes declare with crypto of its own (see
 * stand_in_crypto.h), and the lock's side of the same protocols for nativelib.Peer, so that a lock
 * stand-in built on this library can talk to the project's code:
 *
 *  admin    lock Step1 {0:6, 11:nonceL}; phone Step2 {0:7, 11:nonceP||proof, 12:true if MTU flag};
 *           lock Step3 {0:8, 11:success, 12:max packet size}. proof = HMAC(adminKey, "admin-step2"
 *           || nonceL || nonceP)[0..16); session secret = HMAC(adminKey, "admin-session" || nonceL
 *           || nonceP).
 *  guest    phone Step1 {0:9, 11:guest token, 12:true unless legacy}; lock Step2 {0:10, 11:nonceL,
 *           12:max packet size}; phone Step3 {0:11, 11:nonceP||proof}; lock Step4 {0:12,
 *           11:success}. The guest token is a token (below) sealing the guest key under
 *           HMAC(adminKey, "guest-token"); proof and secret as for admin with the guest key and
 *           the labels "guest-step3" / "guest-session".
 *  pairing  phone Step1 {0:1, 11:X25519 public key, 12:true unless legacy}; lock Step2 {0:2,
 *           11:public key, 12:nonceL, 13:max packet size}; secret = HMAC(X25519 shared,
 *           "pair-session" || nonceL); admin key = HMAC(X25519 shared, "admin-key" || nonceL)[0..16).
 *           Step3, Step4 and the commit {0:5, 11:maxSequentialMove} travel sealed with the session.
 *  session  secret -> per-direction keys HMAC(secret, "p2l-enc" / "p2l-mac" / "l2p-enc" /
 *           "l2p-mac"); a sealed message is seq(4, big-endian, increasing) || ciphertext || tag(16).
 *           A message that fails its tag or repeats a sequence number does not open (null).
 *  token    nonce(12, random) || ciphertext || tag(16) under keys derived from the 32-byte key; a
 *           token that does not open throws Exception.DecodingException.
 *  CRC      CRC-16/XMODEM (polynomial 0x1021, initial value 0).
 */
#include <jni.h>
#include <pthread.h>

#include "stand_in_crypto.h"

/* ---------- X25519 (after the public-domain TweetNaCl) ---------- */

typedef long long i64;
typedef i64 gf[16];
static const gf k121665 = {0xDB41, 1};

static void car25519(gf o) {
    int i;
    i64 c;
    for (i = 0; i < 16; i++) {
        o[i] += (1LL << 16);
        c = o[i] >> 16;
        o[(i + 1) * (i < 15)] += c - 1 + 37 * (c - 1) * (i == 15);
        o[i] -= c * (1LL << 16);
    }
}

static void sel25519(gf p, gf q, int b) {
    i64 t, c = ~(b - 1);
    int i;
    for (i = 0; i < 16; i++) { t = c & (p[i] ^ q[i]); p[i] ^= t; q[i] ^= t; }
}

static void pack25519(uint8_t *o, const gf n) {
    int i, j, b;
    gf m, t;
    for (i = 0; i < 16; i++) t[i] = n[i];
    car25519(t); car25519(t); car25519(t);
    for (j = 0; j < 2; j++) {
        m[0] = t[0] - 0xffed;
        for (i = 1; i < 15; i++) { m[i] = t[i] - 0xffff - ((m[i - 1] >> 16) & 1); m[i - 1] &= 0xffff; }
        m[15] = t[15] - 0x7fff - ((m[14] >> 16) & 1);
        b = (int)((m[15] >> 16) & 1);
        m[14] &= 0xffff;
        sel25519(t, m, 1 - b);
    }
    for (i = 0; i < 16; i++) { o[2 * i] = (uint8_t)(t[i] & 0xff); o[2 * i + 1] = (uint8_t)(t[i] >> 8); }
}

static void unpack25519(gf o, const uint8_t *n) {
    int i;
    for (i = 0; i < 16; i++) o[i] = n[2 * i] + ((i64)n[2 * i + 1] << 8);
    o[15] &= 0x7fff;
}

static void fadd(gf o, const gf a, const gf b) { int i; for (i = 0; i < 16; i++) o[i] = a[i] + b[i]; }
static void fsub(gf o, const gf a, const gf b) { int i; for (i = 0; i < 16; i++) o[i] = a[i] - b[i]; }

static void fmul(gf o, const gf a, const gf b) {
    i64 t[31];
    int i, j;
    for (i = 0; i < 31; i++) t[i] = 0;
    for (i = 0; i < 16; i++) for (j = 0; j < 16; j++) t[i + j] += a[i] * b[j];
    for (i = 0; i < 15; i++) t[i] += 38 * t[i + 16];
    for (i = 0; i < 16; i++) o[i] = t[i];
    car25519(o); car25519(o);
}

static void finv(gf o, const gf in) {
    gf c;
    int a;
    for (a = 0; a < 16; a++) c[a] = in[a];
    for (a = 253; a >= 0; a--) { fmul(c, c, c); if (a != 2 && a != 4) fmul(c, c, in); }
    for (a = 0; a < 16; a++) o[a] = c[a];
}

static void x25519(uint8_t q[32], const uint8_t n[32], const uint8_t p[32]) {
    uint8_t z[32];
    i64 r;
    int i;
    gf x, a, b, c, d, e, f, x16, x32;
    for (i = 0; i < 31; i++) z[i] = n[i];
    z[31] = (n[31] & 127) | 64;
    z[0] &= 248;
    unpack25519(x, p);
    for (i = 0; i < 16; i++) { b[i] = x[i]; d[i] = a[i] = c[i] = 0; }
    a[0] = d[0] = 1;
    for (i = 254; i >= 0; --i) {
        r = (z[i >> 3] >> (i & 7)) & 1;
        sel25519(a, b, (int)r); sel25519(c, d, (int)r);
        fadd(e, a, c); fsub(a, a, c); fadd(c, b, d); fsub(b, b, d);
        fmul(d, e, e); fmul(f, a, a); fmul(a, c, a); fmul(c, b, e);
        fadd(e, a, c); fsub(a, a, c); fmul(b, a, a); fsub(c, d, f);
        fmul(a, c, k121665); fadd(a, a, d); fmul(c, c, a); fmul(a, d, f);
        fmul(d, b, x); fmul(b, e, e);
        sel25519(a, b, (int)r); sel25519(c, d, (int)r);
    }
    finv(x32, c);
    fmul(x16, a, x32);
    pack25519(q, x16);
}

static const uint8_t X25519_BASE[32] = {9};

/* ---------- connections ---------- */

enum { ROLE_PHONE, ROLE_LOCK };
enum { KIND_ADMIN, KIND_GUEST, KIND_PAIRING };

typedef struct {
    int used, role, kind;
    uint8_t key[64];
    size_t klen;
    uint8_t nl[32];
    size_t nl_len;
    uint8_t priv[32], pub[32];
    uint8_t admin_key[16];
    int have_admin_key;
    int keys_ready, established;
    uint8_t tx_enc[32], tx_mac[32], rx_enc[32], rx_mac[32];
    uint32_t tx_seq, rx_seq;
} conn;

#define ADMIN_SLOTS 12 /* AdminConnectionNative.MAX_CONNECTIONS */
#define GUEST_SLOTS 12
#define PEER_SLOTS 32
#define PAIRING_SLOTS 8

static conn admin_phone[ADMIN_SLOTS], guest_phone[GUEST_SLOTS], peers[PEER_SLOTS];
static struct { jweak owner; conn c; } pairing_phone[PAIRING_SLOTS];
static pthread_mutex_t table_lock = PTHREAD_MUTEX_INITIALIZER;

static void set_key(conn *c, const uint8_t *key, size_t klen) {
    if (klen > sizeof c->key) {
        sha256_ctx s;
        sha256_init(&s); sha256_update(&s, key, klen); sha256_final(&s, c->key);
        c->klen = 32;
    } else {
        memcpy(c->key, key, klen);
        c->klen = klen;
    }
}

static int alloc_slot(conn *table, int n, int role, int kind) {
    int i;
    for (i = 0; i < n; i++) {
        if (!table[i].used) {
            memset(&table[i], 0, sizeof(conn));
            table[i].used = 1; table[i].role = role; table[i].kind = kind;
            return i;
        }
    }
    return -1;
}

static conn *slot(conn *table, int n, jint id) {
    return (id >= 0 && id < n && table[id].used) ? &table[id] : NULL;
}

static void derive_session(conn *c, const uint8_t secret[32]) {
    uint8_t p2l_enc[32], p2l_mac[32], l2p_enc[32], l2p_mac[32];
    hmac3(p2l_enc, secret, 32, "p2l-enc", 7, NULL, 0, NULL, 0);
    hmac3(p2l_mac, secret, 32, "p2l-mac", 7, NULL, 0, NULL, 0);
    hmac3(l2p_enc, secret, 32, "l2p-enc", 7, NULL, 0, NULL, 0);
    hmac3(l2p_mac, secret, 32, "l2p-mac", 7, NULL, 0, NULL, 0);
    memcpy(c->tx_enc, c->role == ROLE_PHONE ? p2l_enc : l2p_enc, 32);
    memcpy(c->tx_mac, c->role == ROLE_PHONE ? p2l_mac : l2p_mac, 32);
    memcpy(c->rx_enc, c->role == ROLE_PHONE ? l2p_enc : p2l_enc, 32);
    memcpy(c->rx_mac, c->role == ROLE_PHONE ? l2p_mac : p2l_mac, 32);
    c->tx_seq = c->rx_seq = 0;
    c->keys_ready = 1;
}

/* Session seal: returns a malloc'd buffer of *outlen bytes. */
static uint8_t *session_seal(conn *c, const uint8_t *data, size_t n, size_t *outlen) {
    uint8_t nonce[4], *out;
    uint32_t seq = ++c->tx_seq;
    nonce[0] = (uint8_t)(seq >> 24); nonce[1] = (uint8_t)(seq >> 16); nonce[2] = (uint8_t)(seq >> 8); nonce[3] = (uint8_t)seq;
    out = malloc(4 + n + TAG_LEN);
    seal(c->tx_enc, c->tx_mac, nonce, 4, data, n, out);
    *outlen = 4 + n + TAG_LEN;
    return out;
}

static uint8_t *session_open(conn *c, const uint8_t *data, size_t n, size_t *outlen) {
    uint8_t *out;
    long got;
    uint32_t seq;
    if (n < 4 + TAG_LEN) return NULL;
    seq = (uint32_t)data[0] << 24 | (uint32_t)data[1] << 16 | (uint32_t)data[2] << 8 | data[3];
    out = malloc(n - 4 - TAG_LEN + 1);
    got = open_sealed(c->rx_enc, c->rx_mac, 4, data, n, out);
    if (got < 0 || seq <= c->rx_seq) { free(out); return NULL; }
    c->rx_seq = seq;
    *outlen = (size_t)got;
    return out;
}

/* nonceP || proof(16) for the admin Step2 / guest Step3, and the session secret. */
static void phone_proof(conn *c, const char *proof_label, const char *secret_label, uint8_t out[32]) {
    uint8_t np[16], mac[32], secret[32], nl_np[48];
    random_bytes(np, 16);
    memcpy(nl_np, c->nl, c->nl_len);
    memcpy(nl_np + c->nl_len, np, 16);
    hmac3(mac, c->key, c->klen, proof_label, strlen(proof_label), nl_np, c->nl_len + 16, NULL, 0);
    hmac3(secret, c->key, c->klen, secret_label, strlen(secret_label), nl_np, c->nl_len + 16, NULL, 0);
    memcpy(out, np, 16);
    memcpy(out + 16, mac, 16);
    derive_session(c, secret);
}

static int lock_check_proof(conn *c, const char *proof_label, const char *secret_label, const cb_value *v) {
    uint8_t mac[32], secret[32], nl_np[48];
    if (v->type != CB_BYTES || v->n != 32) return 0;
    memcpy(nl_np, c->nl, c->nl_len);
    memcpy(nl_np + c->nl_len, v->bytes, 16);
    hmac3(mac, c->key, c->klen, proof_label, strlen(proof_label), nl_np, c->nl_len + 16, NULL, 0);
    if (!same_bytes(mac, v->bytes + 16, 16)) return 0;
    hmac3(secret, c->key, c->klen, secret_label, strlen(secret_label), nl_np, c->nl_len + 16, NULL, 0);
    derive_session(c, secret);
    c->established = 1;
    return 1;
}

static int take_nonce(conn *c, const uint8_t *msg, size_t n, uint64_t opcode, uint64_t field) {
    cb_value v;
    if (!cb_is(msg, n, opcode) || !cb_find(msg, n, field, &v) || v.type != CB_BYTES || v.n == 0 || v.n > 32) return 0;
    memcpy(c->nl, v.bytes, v.n);
    c->nl_len = v.n;
    return 1;
}

static void new_lock_nonce(conn *c) {
    random_bytes(c->nl, 16);
    c->nl_len = 16;
}

static void keypair(conn *c) {
    random_bytes(c->priv, 32);
    x25519(c->pub, c->priv, X25519_BASE);
}

static int pairing_secret(conn *c, const uint8_t peer_pub[32]) {
    uint8_t shared[32], secret[32], zero[32] = {0};
    x25519(shared, c->priv, peer_pub);
    if (same_bytes(shared, zero, 32)) return 0;
    hmac3(secret, shared, 32, "pair-session", 12, c->nl, c->nl_len, NULL, 0);
    derive_session(c, secret);
    hmac3(secret, shared, 32, "admin-key", 9, c->nl, c->nl_len, NULL, 0);
    memcpy(c->admin_key, secret, 16);
    c->have_admin_key = 1;
    return 1;
}

/* ---------- protocol steps (shared by the project's natives and nativelib.Peer) ---------- */

static uint8_t *admin_phone_step2(conn *c, const uint8_t *step1, size_t n, int flag, size_t *outlen) {
    uint8_t proof[32];
    cbor_out o = {0};
    if (!take_nonce(c, step1, n, 6, 11)) return NULL;
    phone_proof(c, "admin-step2", "admin-session", proof);
    cb_head(&o, 5, flag ? 3 : 2);
    cb_uint(&o, 0, 7);
    cb_bytes(&o, 11, proof, 32);
    if (flag) cb_bool(&o, 12, 1);
    *outlen = o.len;
    return o.p;
}

static int admin_phone_step3(conn *c, const uint8_t *step3, size_t n) {
    cb_value ok, mtu;
    if (!c->keys_ready || !cb_is(step3, n, 8) || !cb_find(step3, n, 11, &ok) || ok.type != CB_BOOL || !ok.u) {
        c->keys_ready = 0;
        return -1;
    }
    c->established = 1;
    if (cb_find(step3, n, 12, &mtu) && mtu.type == CB_UINT && mtu.u <= 0x7fffffff) return (int)mtu.u;
    return 0;
}

static uint8_t *admin_lock_step1(conn *c, size_t *outlen) {
    cbor_out o = {0};
    new_lock_nonce(c);
    cb_head(&o, 5, 2);
    cb_uint(&o, 0, 6);
    cb_bytes(&o, 11, c->nl, c->nl_len);
    *outlen = o.len;
    return o.p;
}

static uint8_t *lock_result(int opcode, int success, int max_packet, size_t *outlen) {
    cbor_out o = {0};
    int with_size = success && max_packet > 0;
    cb_head(&o, 5, with_size ? 3 : 2);
    cb_uint(&o, 0, opcode);
    cb_bool(&o, 11, success);
    if (with_size) cb_uint(&o, 12, (uint64_t)max_packet);
    *outlen = o.len;
    return o.p;
}

static uint8_t *admin_lock_step3(conn *c, const uint8_t *step2, size_t n, int max_packet, size_t *outlen) {
    cb_value v;
    int ok = cb_is(step2, n, 7) && cb_find(step2, n, 11, &v) && lock_check_proof(c, "admin-step2", "admin-session", &v);
    return lock_result(8, ok, max_packet, outlen);
}

static uint8_t *guest_phone_step1(const uint8_t *token, size_t n, int legacy, size_t *outlen) {
    cbor_out o = {0};
    cb_head(&o, 5, legacy ? 2 : 3);
    cb_uint(&o, 0, 9);
    cb_bytes(&o, 11, token, n);
    if (!legacy) cb_bool(&o, 12, 1);
    *outlen = o.len;
    return o.p;
}

static uint8_t *guest_phone_step3(conn *c, const uint8_t *step2, size_t n, size_t *outlen) {
    uint8_t proof[32];
    cbor_out o = {0};
    if (!take_nonce(c, step2, n, 10, 11)) return NULL;
    phone_proof(c, "guest-step3", "guest-session", proof);
    cb_head(&o, 5, 2);
    cb_uint(&o, 0, 11);
    cb_bytes(&o, 11, proof, 32);
    *outlen = o.len;
    return o.p;
}

static int guest_phone_step4(conn *c, const uint8_t *step4, size_t n) {
    cb_value ok;
    if (c->keys_ready && cb_is(step4, n, 12) && cb_find(step4, n, 11, &ok) && ok.type == CB_BOOL && ok.u) {
        c->established = 1;
        return 1;
    }
    c->keys_ready = 0;
    return 0;
}

static void guest_token_key(const uint8_t *admin_key, size_t klen, uint8_t out[32]) {
    hmac3(out, admin_key, klen, "guest-token", 11, NULL, 0, NULL, 0);
}

static uint8_t *token_seal(const uint8_t *key, size_t klen, const uint8_t *plain, size_t n, size_t *outlen) {
    uint8_t enc[32], mac[32], nonce[TOKEN_NONCE], *out;
    token_keys(key, klen, enc, mac);
    random_bytes(nonce, TOKEN_NONCE);
    out = malloc(TOKEN_NONCE + n + TAG_LEN);
    seal(enc, mac, nonce, TOKEN_NONCE, plain, n, out);
    *outlen = TOKEN_NONCE + n + TAG_LEN;
    return out;
}

static uint8_t *token_open(const uint8_t *key, size_t klen, const uint8_t *token, size_t n, size_t *outlen) {
    uint8_t enc[32], mac[32], *out;
    long got;
    if (n < TOKEN_NONCE + TAG_LEN) return NULL;
    token_keys(key, klen, enc, mac);
    out = malloc(n - TOKEN_NONCE - TAG_LEN + 1);
    got = open_sealed(enc, mac, TOKEN_NONCE, token, n, out);
    if (got < 0) { free(out); return NULL; }
    *outlen = (size_t)got;
    return out;
}

static uint8_t *guest_lock_step2(conn *c, const uint8_t *step1, size_t n, int max_packet, size_t *outlen) {
    cb_value tok;
    uint8_t tkey[32], *guest_key;
    size_t glen;
    cbor_out o = {0};
    if (!cb_is(step1, n, 9) || !cb_find(step1, n, 11, &tok) || tok.type != CB_BYTES) return NULL;
    guest_token_key(c->key, c->klen, tkey);
    guest_key = token_open(tkey, 32, tok.bytes, tok.n, &glen);
    if (!guest_key) return NULL;
    set_key(c, guest_key, glen);
    free(guest_key);
    new_lock_nonce(c);
    cb_head(&o, 5, max_packet > 0 ? 3 : 2);
    cb_uint(&o, 0, 10);
    cb_bytes(&o, 11, c->nl, c->nl_len);
    if (max_packet > 0) cb_uint(&o, 12, (uint64_t)max_packet);
    *outlen = o.len;
    return o.p;
}

static uint8_t *guest_lock_step4(conn *c, const uint8_t *step3, size_t n, size_t *outlen) {
    cb_value v;
    int ok = cb_is(step3, n, 11) && cb_find(step3, n, 11, &v) && lock_check_proof(c, "guest-step3", "guest-session", &v);
    return lock_result(12, ok, 0, outlen);
}

static uint8_t *pairing_phone_step1(conn *c, int legacy, size_t *outlen) {
    cbor_out o = {0};
    cb_head(&o, 5, legacy ? 2 : 3);
    cb_uint(&o, 0, 1);
    cb_bytes(&o, 11, c->pub, 32);
    if (!legacy) cb_bool(&o, 12, 1);
    *outlen = o.len;
    return o.p;
}

static uint8_t *pairing_phone_step3(conn *c, const uint8_t *step2, size_t n, const uint8_t *step3, size_t n3, size_t *outlen) {
    cb_value pub;
    if (!cb_find(step2, n, 11, &pub) || pub.type != CB_BYTES || pub.n != 32) return NULL;
    if (!take_nonce(c, step2, n, 2, 12) || !pairing_secret(c, pub.bytes)) return NULL;
    return session_seal(c, step3, n3, outlen);
}

static uint8_t *pairing_lock_step2(conn *c, const uint8_t *step1, size_t n, int max_packet, size_t *outlen) {
    cb_value pub;
    cbor_out o = {0};
    if (!cb_is(step1, n, 1) || !cb_find(step1, n, 11, &pub) || pub.type != CB_BYTES || pub.n != 32) return NULL;
    new_lock_nonce(c);
    if (!pairing_secret(c, pub.bytes)) return NULL;
    cb_head(&o, 5, max_packet > 0 ? 4 : 3);
    cb_uint(&o, 0, 2);
    cb_bytes(&o, 11, c->pub, 32);
    cb_bytes(&o, 12, c->nl, c->nl_len);
    if (max_packet > 0) cb_uint(&o, 13, (uint64_t)max_packet);
    *outlen = o.len;
    return o.p;
}

static uint8_t *pairing_commit(conn *c, int max_sequential_move, size_t *outlen) {
    cbor_out o = {0};
    uint8_t *sealed;
    cb_head(&o, 5, 2);
    cb_uint(&o, 0, 5);
    cb_uint(&o, 11, (uint32_t)max_sequential_move);
    sealed = session_seal(c, o.p, o.len, outlen);
    free(o.p);
    return sealed;
}

/* ---------- JNI helpers ---------- */

static uint8_t *get_bytes(JNIEnv *env, jbyteArray a, size_t *n) {
    uint8_t *p;
    jsize len;
    if (!a) { *n = 0; return calloc(1, 1); }
    len = (*env)->GetArrayLength(env, a);
    p = malloc((size_t)len + 1);
    (*env)->GetByteArrayRegion(env, a, 0, len, (jbyte *)p);
    *n = (size_t)len;
    return p;
}

/* Wraps and frees buf; NULL gives a Java null. */
static jbyteArray to_java(JNIEnv *env, uint8_t *buf, size_t n) {
    jbyteArray a;
    if (!buf) return NULL;
    a = (*env)->NewByteArray(env, (jsize)n);
    if (a) (*env)->SetByteArrayRegion(env, a, 0, (jsize)n, (const jbyte *)buf);
    free(buf);
    return a;
}

static void throw_decoding(JNIEnv *env, const char *cls, const char *msg) {
    jclass c = (*env)->FindClass(env, cls);
    if (!c) {
        (*env)->ExceptionClear(env);
        c = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
    }
    if (c) (*env)->ThrowNew(env, c, msg);
}

#define SEALED_CALL(table, slots, id, data, fn)                                    \
    do {                                                                           \
        size_t n, outlen = 0;                                                      \
        uint8_t *in = get_bytes(env, data, &n), *out = NULL;                       \
        conn *c;                                                                   \
        pthread_mutex_lock(&table_lock);                                                 \
        c = slot(table, slots, id);                                                \
        if (c && c->established) out = fn(c, in, n, &outlen);                     \
        pthread_mutex_unlock(&table_lock);                                               \
        free(in);                                                                  \
        return to_java(env, out, outlen);                                          \
    } while (0)

#define BEGIN_CALL(table, slots, role, kind, keyArray)                             \
    do {                                                                           \
        size_t n;                                                                  \
        uint8_t *k = get_bytes(env, keyArray, &n);                                 \
        int id;                                                                    \
        pthread_mutex_lock(&table_lock);                                                 \
        id = alloc_slot(table, slots, role, kind);                                 \
        if (id >= 0) set_key(&table[id], k, n);                                    \
        pthread_mutex_unlock(&table_lock);                                               \
        free(k);                                                                   \
        return id;                                                                 \
    } while (0)

static void end_slot(conn *table, int slots, jint id) {
    pthread_mutex_lock(&table_lock);
    if (slot(table, slots, id)) memset(&table[id], 0, sizeof(conn));
    pthread_mutex_unlock(&table_lock);
}

/* ---------- co.bratezo.ble.lock.crypto.AdminConnectionNative ---------- */

JNIEXPORT jint JNICALL Java_co_bratezo_ble_lock_crypto_AdminConnectionNative_beginConnection(JNIEnv *env, jobject self, jbyteArray key) {
    BEGIN_CALL(admin_phone, ADMIN_SLOTS, ROLE_PHONE, KIND_ADMIN, key);
}

JNIEXPORT void JNICALL Java_co_bratezo_ble_lock_crypto_AdminConnectionNative_endConnection(JNIEnv *env, jobject self, jint id) {
    end_slot(admin_phone, ADMIN_SLOTS, id);
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_AdminConnectionNative_encryptNative(JNIEnv *env, jobject self, jint id, jbyteArray data) {
    SEALED_CALL(admin_phone, ADMIN_SLOTS, id, data, session_seal);
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_AdminConnectionNative_decryptNative(JNIEnv *env, jobject self, jint id, jbyteArray data) {
    SEALED_CALL(admin_phone, ADMIN_SLOTS, id, data, session_open);
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_AdminConnectionNative_genConnStep2Native(JNIEnv *env, jobject self, jint id, jbyteArray step1, jboolean flag) {
    size_t n, outlen = 0;
    uint8_t *in = get_bytes(env, step1, &n), *out = NULL;
    conn *c;
    pthread_mutex_lock(&table_lock);
    c = slot(admin_phone, ADMIN_SLOTS, id);
    if (c) out = admin_phone_step2(c, in, n, flag == JNI_TRUE, &outlen);
    pthread_mutex_unlock(&table_lock);
    free(in);
    return to_java(env, out, outlen);
}

JNIEXPORT jint JNICALL Java_co_bratezo_ble_lock_crypto_AdminConnectionNative_recConnStep3Native(JNIEnv *env, jobject self, jint id, jbyteArray step3) {
    size_t n;
    uint8_t *in = get_bytes(env, step3, &n);
    conn *c;
    int r = -1;
    pthread_mutex_lock(&table_lock);
    c = slot(admin_phone, ADMIN_SLOTS, id);
    if (c) r = admin_phone_step3(c, in, n);
    pthread_mutex_unlock(&table_lock);
    free(in);
    return r;
}

/* ---------- co.bratezo.ble.lock.crypto.GuestConnectionNative ---------- */

JNIEXPORT jint JNICALL Java_co_bratezo_ble_lock_crypto_GuestConnectionNative_beginConnection(JNIEnv *env, jobject self, jbyteArray key) {
    BEGIN_CALL(guest_phone, GUEST_SLOTS, ROLE_PHONE, KIND_GUEST, key);
}

JNIEXPORT void JNICALL Java_co_bratezo_ble_lock_crypto_GuestConnectionNative_endConnection(JNIEnv *env, jobject self, jint id) {
    end_slot(guest_phone, GUEST_SLOTS, id);
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_GuestConnectionNative_encryptNative(JNIEnv *env, jobject self, jint id, jbyteArray data) {
    SEALED_CALL(guest_phone, GUEST_SLOTS, id, data, session_seal);
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_GuestConnectionNative_decryptNative(JNIEnv *env, jobject self, jint id, jbyteArray data) {
    SEALED_CALL(guest_phone, GUEST_SLOTS, id, data, session_open);
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_GuestConnectionNative_genConnStep1Native(JNIEnv *env, jobject self, jint id, jbyteArray token, jboolean legacy) {
    size_t n, outlen = 0;
    uint8_t *in = get_bytes(env, token, &n), *out = NULL;
    pthread_mutex_lock(&table_lock);
    if (slot(guest_phone, GUEST_SLOTS, id) && n > 0) out = guest_phone_step1(in, n, legacy == JNI_TRUE, &outlen);
    pthread_mutex_unlock(&table_lock);
    free(in);
    return to_java(env, out, outlen);
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_GuestConnectionNative_genConnStep3Native(JNIEnv *env, jobject self, jint id, jbyteArray step2) {
    size_t n, outlen = 0;
    uint8_t *in = get_bytes(env, step2, &n), *out = NULL;
    conn *c;
    pthread_mutex_lock(&table_lock);
    c = slot(guest_phone, GUEST_SLOTS, id);
    if (c) out = guest_phone_step3(c, in, n, &outlen);
    pthread_mutex_unlock(&table_lock);
    free(in);
    return to_java(env, out, outlen);
}

JNIEXPORT jboolean JNICALL Java_co_bratezo_ble_lock_crypto_GuestConnectionNative_recConnStep4Native(JNIEnv *env, jobject self, jint id, jbyteArray step4) {
    size_t n;
    uint8_t *in = get_bytes(env, step4, &n);
    conn *c;
    int ok = 0;
    pthread_mutex_lock(&table_lock);
    c = slot(guest_phone, GUEST_SLOTS, id);
    if (c) ok = guest_phone_step4(c, in, n);
    pthread_mutex_unlock(&table_lock);
    free(in);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* ---------- co.bratezo.ble.lock.crypto.PairingConnection (state per Java object) ---------- */

/* Caller holds the mutex. */
static conn *pairing_of(JNIEnv *env, jobject self) {
    int i;
    for (i = 0; i < PAIRING_SLOTS; i++)
        if (pairing_phone[i].owner && (*env)->IsSameObject(env, pairing_phone[i].owner, self)) return &pairing_phone[i].c;
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_co_bratezo_ble_lock_crypto_PairingConnection_beginConnection(JNIEnv *env, jobject self) {
    int i, done = 0;
    pthread_mutex_lock(&table_lock);
    for (i = 0; i < PAIRING_SLOTS && !done; i++) {
        jweak owner = pairing_phone[i].owner;
        /* A slot is free when unused or when its PairingConnection has been collected. */
        if (!owner || (*env)->IsSameObject(env, owner, NULL)) {
            if (owner) (*env)->DeleteWeakGlobalRef(env, owner);
            memset(&pairing_phone[i].c, 0, sizeof(conn));
            pairing_phone[i].c.used = 1;
            pairing_phone[i].c.role = ROLE_PHONE;
            pairing_phone[i].c.kind = KIND_PAIRING;
            keypair(&pairing_phone[i].c);
            pairing_phone[i].owner = (*env)->NewWeakGlobalRef(env, self);
            done = 1;
        }
    }
    pthread_mutex_unlock(&table_lock);
    return done ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_PairingConnection_genPairingStep1Native(JNIEnv *env, jobject self, jboolean legacy) {
    size_t outlen = 0;
    uint8_t *out = NULL;
    conn *c;
    pthread_mutex_lock(&table_lock);
    c = pairing_of(env, self);
    if (c) out = pairing_phone_step1(c, legacy == JNI_TRUE, &outlen);
    pthread_mutex_unlock(&table_lock);
    return to_java(env, out, outlen);
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_PairingConnection_genPairingStep3Native(JNIEnv *env, jobject self, jbyteArray step2, jbyteArray step3) {
    size_t n2, n3, outlen = 0;
    uint8_t *in2 = get_bytes(env, step2, &n2), *in3 = get_bytes(env, step3, &n3), *out = NULL;
    conn *c;
    pthread_mutex_lock(&table_lock);
    c = pairing_of(env, self);
    if (c) out = pairing_phone_step3(c, in2, n2, in3, n3, &outlen);
    pthread_mutex_unlock(&table_lock);
    free(in2);
    free(in3);
    return to_java(env, out, outlen);
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_PairingConnection_recPairingStep4Native(JNIEnv *env, jobject self, jbyteArray step4) {
    size_t n, outlen = 0;
    uint8_t *in = get_bytes(env, step4, &n), *out = NULL;
    conn *c;
    pthread_mutex_lock(&table_lock);
    c = pairing_of(env, self);
    if (c && c->keys_ready) out = session_open(c, in, n, &outlen);
    pthread_mutex_unlock(&table_lock);
    free(in);
    return to_java(env, out, outlen);
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_PairingConnection_getAdminKeyNative(JNIEnv *env, jobject self) {
    uint8_t *out = NULL;
    conn *c;
    pthread_mutex_lock(&table_lock);
    c = pairing_of(env, self);
    if (c && c->have_admin_key) { out = malloc(16); memcpy(out, c->admin_key, 16); }
    pthread_mutex_unlock(&table_lock);
    return to_java(env, out, 16);
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_PairingConnection_genPairingCommitNative(JNIEnv *env, jobject self, jint max_sequential_move) {
    size_t outlen = 0;
    uint8_t *out = NULL;
    conn *c;
    pthread_mutex_lock(&table_lock);
    c = pairing_of(env, self);
    if (c && c->keys_ready) out = pairing_commit(c, max_sequential_move, &outlen);
    pthread_mutex_unlock(&table_lock);
    return to_java(env, out, outlen);
}

/* ---------- co.bratezo.ble.lock.crypto.Token ---------- */

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_Token_createTokenNative(JNIEnv *env, jobject self, jbyteArray key, jbyteArray plain) {
    size_t kn, pn, outlen = 0;
    uint8_t *k = get_bytes(env, key, &kn), *p = get_bytes(env, plain, &pn);
    uint8_t *out = token_seal(k, kn, p, pn, &outlen);
    free(k);
    free(p);
    return to_java(env, out, outlen);
}

JNIEXPORT jbyteArray JNICALL Java_co_bratezo_ble_lock_crypto_Token_decryptTokenNative(JNIEnv *env, jobject self, jbyteArray key, jbyteArray token) {
    size_t kn, tn, outlen = 0;
    uint8_t *k = get_bytes(env, key, &kn), *t = get_bytes(env, token, &tn);
    uint8_t *out = token_open(k, kn, t, tn, &outlen);
    free(k);
    free(t);
    if (!out) {
        throw_decoding(env, "co/bratezo/ble/error/Exception$DecodingException", "Token does not open with this key.");
        return NULL;
    }
    return to_java(env, out, outlen);
}

/* ---------- co.bratezo.ble.lock.utils.CRC16XMODEM ---------- */

JNIEXPORT jint JNICALL Java_co_bratezo_ble_lock_utils_CRC16XMODEM_calculateCrcXmodem16(JNIEnv *env, jobject self, jbyteArray data, jint size) {
    size_t n, i;
    uint8_t *p = get_bytes(env, data, &n);
    uint16_t crc = 0;
    int bit;
    if (size >= 0 && (size_t)size < n) n = (size_t)size;
    if (size < 0) n = 0;
    for (i = 0; i < n; i++) {
        crc ^= (uint16_t)(p[i] << 8);
        for (bit = 0; bit < 8; bit++) crc = (crc & 0x8000) ? (uint16_t)((crc << 1) ^ 0x1021) : (uint16_t)(crc << 1);
    }
    free(p);
    return crc;
}

/* ---------- nativelib.Peer: both ends of the protocols above, by handle ---------- */

#define PEER_STEP(id, data, fn, ...)                                               \
    do {                                                                           \
        size_t n, outlen = 0;                                                      \
        uint8_t *in = get_bytes(env, data, &n), *out = NULL;                       \
        conn *c;                                                                   \
        pthread_mutex_lock(&table_lock);                                                 \
        c = slot(peers, PEER_SLOTS, id);                                           \
        if (c) out = fn(c, in, n, __VA_ARGS__);                                    \
        pthread_mutex_unlock(&table_lock);                                               \
        free(in);                                                                  \
        return to_java(env, out, outlen);                                          \
    } while (0)

JNIEXPORT jint JNICALL Java_nativelib_Peer_adminBegin(JNIEnv *env, jclass cls, jbyteArray key, jboolean lockSide) {
    BEGIN_CALL(peers, PEER_SLOTS, lockSide ? ROLE_LOCK : ROLE_PHONE, KIND_ADMIN, key);
}

JNIEXPORT jbyteArray JNICALL Java_nativelib_Peer_adminStep1(JNIEnv *env, jclass cls, jint id) {
    size_t outlen = 0;
    uint8_t *out = NULL;
    conn *c;
    pthread_mutex_lock(&table_lock);
    c = slot(peers, PEER_SLOTS, id);
    if (c && c->role == ROLE_LOCK) out = admin_lock_step1(c, &outlen);
    pthread_mutex_unlock(&table_lock);
    return to_java(env, out, outlen);
}

JNIEXPORT jbyteArray JNICALL Java_nativelib_Peer_adminStep2(JNIEnv *env, jclass cls, jint id, jbyteArray step1, jboolean flag) {
    PEER_STEP(id, step1, admin_phone_step2, flag == JNI_TRUE, &outlen);
}

JNIEXPORT jbyteArray JNICALL Java_nativelib_Peer_adminStep3(JNIEnv *env, jclass cls, jint id, jbyteArray step2, jint maxPacketSize) {
    PEER_STEP(id, step2, admin_lock_step3, maxPacketSize, &outlen);
}

JNIEXPORT jint JNICALL Java_nativelib_Peer_adminFinish(JNIEnv *env, jclass cls, jint id, jbyteArray step3) {
    size_t n;
    uint8_t *in = get_bytes(env, step3, &n);
    conn *c;
    int r = -1;
    pthread_mutex_lock(&table_lock);
    c = slot(peers, PEER_SLOTS, id);
    if (c) r = admin_phone_step3(c, in, n);
    pthread_mutex_unlock(&table_lock);
    free(in);
    return r;
}

JNIEXPORT jint JNICALL Java_nativelib_Peer_guestBegin(JNIEnv *env, jclass cls, jbyteArray adminKey) {
    BEGIN_CALL(peers, PEER_SLOTS, ROLE_LOCK, KIND_GUEST, adminKey);
}

JNIEXPORT jbyteArray JNICALL Java_nativelib_Peer_guestStep2(JNIEnv *env, jclass cls, jint id, jbyteArray step1, jint maxPacketSize) {
    PEER_STEP(id, step1, guest_lock_step2, maxPacketSize, &outlen);
}

JNIEXPORT jbyteArray JNICALL Java_nativelib_Peer_guestStep4(JNIEnv *env, jclass cls, jint id, jbyteArray step3) {
    PEER_STEP(id, step3, guest_lock_step4, &outlen);
}

JNIEXPORT jbyteArray JNICALL Java_nativelib_Peer_guestToken(JNIEnv *env, jclass cls, jbyteArray adminKey, jbyteArray guestKey) {
    size_t an, gn, outlen = 0;
    uint8_t *a = get_bytes(env, adminKey, &an), *g = get_bytes(env, guestKey, &gn), tkey[32];
    uint8_t *out;
    guest_token_key(a, an, tkey);
    out = token_seal(tkey, 32, g, gn, &outlen);
    free(a);
    free(g);
    return to_java(env, out, outlen);
}

JNIEXPORT jint JNICALL Java_nativelib_Peer_pairingBegin(JNIEnv *env, jclass cls) {
    int id;
    pthread_mutex_lock(&table_lock);
    id = alloc_slot(peers, PEER_SLOTS, ROLE_LOCK, KIND_PAIRING);
    if (id >= 0) keypair(&peers[id]);
    pthread_mutex_unlock(&table_lock);
    return id;
}

JNIEXPORT jbyteArray JNICALL Java_nativelib_Peer_pairingStep2(JNIEnv *env, jclass cls, jint id, jbyteArray step1, jint maxPacketSize) {
    PEER_STEP(id, step1, pairing_lock_step2, maxPacketSize, &outlen);
}

static uint8_t *open_if_ready(conn *c, const uint8_t *in, size_t n, size_t *outlen) {
    return c->keys_ready ? session_open(c, in, n, outlen) : NULL;
}

static uint8_t *seal_if_ready(conn *c, const uint8_t *in, size_t n, size_t *outlen) {
    return c->keys_ready ? session_seal(c, in, n, outlen) : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_nativelib_Peer_pairingOpenStep3(JNIEnv *env, jclass cls, jint id, jbyteArray blob) {
    PEER_STEP(id, blob, open_if_ready, &outlen);
}

JNIEXPORT jbyteArray JNICALL Java_nativelib_Peer_pairingSealStep4(JNIEnv *env, jclass cls, jint id, jbyteArray step4) {
    PEER_STEP(id, step4, seal_if_ready, &outlen);
}

JNIEXPORT jbyteArray JNICALL Java_nativelib_Peer_pairingAdminKey(JNIEnv *env, jclass cls, jint id) {
    uint8_t *out = NULL;
    conn *c;
    pthread_mutex_lock(&table_lock);
    c = slot(peers, PEER_SLOTS, id);
    if (c && c->have_admin_key) { out = malloc(16); memcpy(out, c->admin_key, 16); }
    pthread_mutex_unlock(&table_lock);
    return to_java(env, out, 16);
}

JNIEXPORT jint JNICALL Java_nativelib_Peer_pairingOpenCommit(JNIEnv *env, jclass cls, jint id, jbyteArray blob) {
    size_t n, outlen = 0;
    uint8_t *in = get_bytes(env, blob, &n), *plain = NULL;
    conn *c;
    cb_value v;
    int r = -1;
    pthread_mutex_lock(&table_lock);
    c = slot(peers, PEER_SLOTS, id);
    if (c) plain = open_if_ready(c, in, n, &outlen);
    pthread_mutex_unlock(&table_lock);
    if (plain && cb_is(plain, outlen, 5) && cb_find(plain, outlen, 11, &v) && v.type == CB_UINT) r = (int)(uint32_t)v.u;
    free(plain);
    free(in);
    return r;
}

JNIEXPORT jbyteArray JNICALL Java_nativelib_Peer_encrypt(JNIEnv *env, jclass cls, jint id, jbyteArray data) {
    SEALED_CALL(peers, PEER_SLOTS, id, data, session_seal);
}

JNIEXPORT jbyteArray JNICALL Java_nativelib_Peer_decrypt(JNIEnv *env, jclass cls, jint id, jbyteArray data) {
    SEALED_CALL(peers, PEER_SLOTS, id, data, session_open);
}

JNIEXPORT void JNICALL Java_nativelib_Peer_end(JNIEnv *env, jclass cls, jint id) {
    end_slot(peers, PEER_SLOTS, id);
}

JNIEXPORT jbyteArray JNICALL Java_nativelib_Peer_createToken(JNIEnv *env, jclass cls, jbyteArray key, jbyteArray plain) {
    return Java_co_bratezo_ble_lock_crypto_Token_createTokenNative(env, NULL, key, plain);
}
