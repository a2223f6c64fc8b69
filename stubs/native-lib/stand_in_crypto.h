/*
 * Stand-in for the cryptography inside the lock vendor's native libraries (libnative-lib.so and
 * liblegacy-native-lib.so), which are not part of this project. Shared by native-lib.c and
 * legacy-native-lib.c: SHA-256, HMAC-SHA256, X25519, a random source, a small CBOR map codec and
 * the seal/open construction (HMAC-SHA256 counter keystream, encrypt-then-MAC with a 16-byte tag)
 * that the session cipher and the tokens use. Written for this project; not the vendor's format.
 */
#ifndef STAND_IN_CRYPTO_H
#define STAND_IN_CRYPTO_H

#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define TAG_LEN 16

/* ---------- SHA-256 / HMAC-SHA256 ---------- */

typedef struct {
    uint32_t h[8];
    uint64_t len;
    uint8_t buf[64];
    size_t fill;
} sha256_ctx;

static const uint32_t K256[64] = {
    0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
    0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
    0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
    0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
    0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
    0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
    0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
    0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2};

#define ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static inline void sha256_block(sha256_ctx *c, const uint8_t *p) {
    uint32_t w[64], a, b, d, e, f, g, h, cc, t1, t2;
    int i;
    for (i = 0; i < 16; i++)
        w[i] = (uint32_t)p[4 * i] << 24 | (uint32_t)p[4 * i + 1] << 16 | (uint32_t)p[4 * i + 2] << 8 | p[4 * i + 3];
    for (i = 16; i < 64; i++) {
        uint32_t s0 = ROR(w[i - 15], 7) ^ ROR(w[i - 15], 18) ^ (w[i - 15] >> 3);
        uint32_t s1 = ROR(w[i - 2], 17) ^ ROR(w[i - 2], 19) ^ (w[i - 2] >> 10);
        w[i] = w[i - 16] + s0 + w[i - 7] + s1;
    }
    a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3];
    e = c->h[4]; f = c->h[5]; g = c->h[6]; h = c->h[7];
    for (i = 0; i < 64; i++) {
        t1 = h + (ROR(e, 6) ^ ROR(e, 11) ^ ROR(e, 25)) + ((e & f) ^ (~e & g)) + K256[i] + w[i];
        t2 = (ROR(a, 2) ^ ROR(a, 13) ^ ROR(a, 22)) + ((a & b) ^ (a & cc) ^ (b & cc));
        h = g; g = f; f = e; e = d + t1; d = cc; cc = b; b = a; a = t1 + t2;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d;
    c->h[4] += e; c->h[5] += f; c->h[6] += g; c->h[7] += h;
}

static inline void sha256_init(sha256_ctx *c) {
    static const uint32_t iv[8] = {0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a,
                                   0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19};
    memcpy(c->h, iv, sizeof iv);
    c->len = 0;
    c->fill = 0;
}

static inline void sha256_update(sha256_ctx *c, const uint8_t *p, size_t n) {
    c->len += n;
    while (n > 0) {
        size_t k = 64 - c->fill < n ? 64 - c->fill : n;
        memcpy(c->buf + c->fill, p, k);
        c->fill += k; p += k; n -= k;
        if (c->fill == 64) { sha256_block(c, c->buf); c->fill = 0; }
    }
}

static inline void sha256_final(sha256_ctx *c, uint8_t out[32]) {
    uint64_t bits = c->len * 8;
    uint8_t pad = 0x80, zero = 0, lenb[8];
    int i;
    sha256_update(c, &pad, 1);
    while (c->fill != 56) sha256_update(c, &zero, 1);
    for (i = 0; i < 8; i++) lenb[i] = (uint8_t)(bits >> (56 - 8 * i));
    sha256_update(c, lenb, 8);
    for (i = 0; i < 8; i++) {
        out[4 * i] = (uint8_t)(c->h[i] >> 24); out[4 * i + 1] = (uint8_t)(c->h[i] >> 16);
        out[4 * i + 2] = (uint8_t)(c->h[i] >> 8); out[4 * i + 3] = (uint8_t)c->h[i];
    }
}

/* HMAC-SHA256 over the concatenation of up to three parts (a NULL part is skipped). */
static inline void hmac3(uint8_t out[32], const uint8_t *key, size_t klen,
                  const void *p1, size_t n1, const void *p2, size_t n2, const void *p3, size_t n3) {
    uint8_t k[64], ipad[64], opad[64], inner[32];
    sha256_ctx c;
    int i;
    memset(k, 0, sizeof k);
    if (klen > 64) { sha256_init(&c); sha256_update(&c, key, klen); sha256_final(&c, k); }
    else if (klen > 0) memcpy(k, key, klen);
    for (i = 0; i < 64; i++) { ipad[i] = k[i] ^ 0x36; opad[i] = k[i] ^ 0x5c; }
    sha256_init(&c);
    sha256_update(&c, ipad, 64);
    if (p1) sha256_update(&c, p1, n1);
    if (p2) sha256_update(&c, p2, n2);
    if (p3) sha256_update(&c, p3, n3);
    sha256_final(&c, inner);
    sha256_init(&c);
    sha256_update(&c, opad, 64);
    sha256_update(&c, inner, 32);
    sha256_final(&c, out);
}

/* Constant-time comparison. */
static inline int same_bytes(const uint8_t *a, const uint8_t *b, size_t n) {
    uint8_t d = 0;
    size_t i;
    for (i = 0; i < n; i++) d |= a[i] ^ b[i];
    return d == 0;
}

static inline int random_bytes(uint8_t *out, size_t n) {
    FILE *f = fopen("/dev/urandom", "rb");
    size_t got;
    if (!f) return 0;
    got = fread(out, 1, n, f);
    fclose(f);
    return got == n;
}

/* ---------- seal / open ----------
 * sealed = nonce || (plain XOR keystream) || tag, keystream block i = HMAC(encKey, nonce || i),
 * tag = first 16 bytes of HMAC(macKey, nonce || ciphertext). */

static inline void keystream_xor(const uint8_t enc[32], const uint8_t *nonce, size_t nlen,
                          const uint8_t *in, uint8_t *out, size_t n) {
    uint8_t block[32], ctr[4];
    size_t off = 0;
    uint32_t i = 0;
    while (off < n) {
        size_t k;
        ctr[0] = (uint8_t)(i >> 24); ctr[1] = (uint8_t)(i >> 16); ctr[2] = (uint8_t)(i >> 8); ctr[3] = (uint8_t)i;
        hmac3(block, enc, 32, nonce, nlen, ctr, 4, NULL, 0);
        for (k = 0; k < 32 && off < n; k++, off++) out[off] = in[off] ^ block[k];
        i++;
    }
}

/* out must hold nlen + n + TAG_LEN bytes. */
static inline void seal(const uint8_t enc[32], const uint8_t mac[32], const uint8_t *nonce, size_t nlen,
                 const uint8_t *plain, size_t n, uint8_t *out) {
    uint8_t tag[32];
    memcpy(out, nonce, nlen);
    keystream_xor(enc, nonce, nlen, plain, out + nlen, n);
    hmac3(tag, mac, 32, out, nlen + n, NULL, 0, NULL, 0);
    memcpy(out + nlen + n, tag, TAG_LEN);
}

/* Returns the plain length, or -1 when the input is too short or the tag does not match.
 * out must hold len - nlen - TAG_LEN bytes. */
static inline long open_sealed(const uint8_t enc[32], const uint8_t mac[32], size_t nlen,
                        const uint8_t *in, size_t len, uint8_t *out) {
    uint8_t tag[32];
    size_t n;
    if (len < nlen + TAG_LEN) return -1;
    n = len - nlen - TAG_LEN;
    hmac3(tag, mac, 32, in, nlen + n, NULL, 0, NULL, 0);
    if (!same_bytes(tag, in + nlen + n, TAG_LEN)) return -1;
    keystream_xor(enc, in, nlen, in + nlen, out, n);
    return (long)n;
}

/* Token: 12-byte random nonce, keys derived from the caller's key. */
#define TOKEN_NONCE 12

static inline void token_keys(const uint8_t *key, size_t klen, uint8_t enc[32], uint8_t mac[32]) {
    hmac3(enc, key, klen, "token-enc", 9, NULL, 0, NULL, 0);
    hmac3(mac, key, klen, "token-mac", 9, NULL, 0, NULL, 0);
}

/* ---------- CBOR: maps with small unsigned keys, values uint / bool / bytes ---------- */

typedef struct {
    uint8_t *p;
    size_t len, cap;
} cbor_out;

static inline void cb_put(cbor_out *o, const uint8_t *p, size_t n) {
    if (o->len + n > o->cap) {
        o->cap = (o->len + n) * 2 + 16;
        o->p = realloc(o->p, o->cap);
    }
    memcpy(o->p + o->len, p, n);
    o->len += n;
}

static inline void cb_head(cbor_out *o, int major, uint64_t v) {
    uint8_t b[9];
    int n = 1, i;
    if (v < 24) b[0] = (uint8_t)(major << 5 | v);
    else if (v < 0x100) { b[0] = (uint8_t)(major << 5 | 24); n = 2; }
    else if (v < 0x10000) { b[0] = (uint8_t)(major << 5 | 25); n = 3; }
    else if (v < 0x100000000ULL) { b[0] = (uint8_t)(major << 5 | 26); n = 5; }
    else { b[0] = (uint8_t)(major << 5 | 27); n = 9; }
    for (i = 1; i < n; i++) b[i] = (uint8_t)(v >> (8 * (n - 1 - i)));
    cb_put(o, b, n);
}

static inline void cb_uint(cbor_out *o, int key, uint64_t v) { cb_head(o, 0, key); cb_head(o, 0, v); }
static inline void cb_bool(cbor_out *o, int key, int v) { uint8_t b = v ? 0xf5 : 0xf4; cb_head(o, 0, key); cb_put(o, &b, 1); }
static inline void cb_bytes(cbor_out *o, int key, const uint8_t *p, size_t n) { cb_head(o, 0, key); cb_head(o, 2, n); cb_put(o, p, n); }

enum { CB_NONE, CB_UINT, CB_BOOL, CB_BYTES, CB_OTHER };

typedef struct {
    int type;
    uint64_t u;            /* CB_UINT value, CB_BOOL 0/1 */
    const uint8_t *bytes;  /* CB_BYTES */
    size_t n;
} cb_value;

/* Reads one head; returns the position after it or 0 on error. */
static inline size_t cb_read_head(const uint8_t *p, size_t len, size_t pos, int *major, uint64_t *arg, int *info) {
    int ai, k, i;
    if (pos >= len) return 0;
    *major = p[pos] >> 5;
    ai = p[pos] & 31;
    *info = ai;
    pos++;
    if (ai < 24) { *arg = (uint64_t)ai; return pos; }
    if (ai > 27) return 0;
    k = 1 << (ai - 24);
    if (pos + k > len) return 0;
    *arg = 0;
    for (i = 0; i < k; i++) *arg = *arg << 8 | p[pos + i];
    return pos + k;
}

/* Skips one data item; returns the position after it or 0 on error. */
static inline size_t cb_skip(const uint8_t *p, size_t len, size_t pos, int depth) {
    int major, info;
    uint64_t arg, i;
    if (depth > 16) return 0;
    pos = cb_read_head(p, len, pos, &major, &arg, &info);
    if (!pos) return 0;
    switch (major) {
    case 0: case 1: case 7: return pos;
    case 2: case 3: return (arg <= len - pos) ? pos + arg : 0;
    case 4: case 5:
        for (i = 0; i < (major == 5 ? 2 * arg : arg); i++) {
            pos = cb_skip(p, len, pos, depth + 1);
            if (!pos) return 0;
        }
        return pos;
    default: return pos; /* tags: the tagged item follows as the next item */
    }
}

/* Finds key in a top-level map. Returns 1 and fills v when found; 0 otherwise. */
static inline int cb_find(const uint8_t *p, size_t len, uint64_t key, cb_value *v) {
    int major, info;
    uint64_t n, i, k;
    size_t pos = cb_read_head(p, len, 0, &major, &n, &info);
    if (!pos || major != 5) return 0;
    for (i = 0; i < n; i++) {
        size_t vpos;
        pos = cb_read_head(p, len, pos, &major, &k, &info);
        if (!pos) return 0;
        if (major != 0) { /* non-integer key: skip its payload and value */
            if (major == 2 || major == 3) pos += k;
            pos = cb_skip(p, len, pos, 0);
            if (!pos) return 0;
            continue;
        }
        vpos = pos;
        if (k == key) {
            uint64_t arg;
            size_t after = cb_read_head(p, len, vpos, &major, &arg, &info);
            if (!after) return 0;
            v->type = CB_OTHER;
            if (major == 0) { v->type = CB_UINT; v->u = arg; }
            else if (major == 7 && (info == 20 || info == 21)) { v->type = CB_BOOL; v->u = info == 21; }
            else if (major == 2 && arg <= len - after) { v->type = CB_BYTES; v->bytes = p + after; v->n = (size_t)arg; }
            return 1;
        }
        pos = cb_skip(p, len, vpos, 0);
        if (!pos) return 0;
    }
    return 0;
}

static inline int cb_is(const uint8_t *p, size_t len, uint64_t opcode) {
    cb_value v;
    return cb_find(p, len, 0, &v) && v.type == CB_UINT && v.u == opcode;
}

#endif
