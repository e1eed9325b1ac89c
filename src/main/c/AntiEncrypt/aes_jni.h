/*
 * What the app's two encryption libraries (AntiEncrypt for c.l.o.AesUtils, ReportEncrypt for
 * com.g.is.AesUtils) share. Text is encrypted as the Java side's decryptBase64Aes/decryptAes read
 * it: Base64 of a random 16-byte IV followed by AES-CBC of the text, zero-filled to whole blocks,
 * under the 32 bytes of the lowercase hex MD5 of the secret followed by the salt (AES-256).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>
#include <openssl/md5.h>
#include <openssl/rand.h>
#include <openssl/sha.h>

/*
 * SHA-256 of the app's release signing certificate, lowercase hex. That certificate is the
 * maker's and is not part of this project; none is made up, so no certificate here matches.
 */
static const char EXPECTED_CERT_SHA256[] = "";

static void to_hex(const unsigned char *in, int n, char *out) {
    for (int i = 0; i < n; i++) {
        out[2 * i] = "0123456789abcdef"[in[i] >> 4];
        out[2 * i + 1] = "0123456789abcdef"[in[i] & 0x0f];
    }
    out[2 * n] = 0;
}

static void aes_key(const char *secret, const char *salt, unsigned char key[33]) {
    unsigned char digest[MD5_DIGEST_LENGTH];
    EVP_MD_CTX *md = EVP_MD_CTX_new();
    EVP_DigestInit_ex(md, EVP_md5(), NULL);
    EVP_DigestUpdate(md, secret, strlen(secret));
    EVP_DigestUpdate(md, salt, strlen(salt));
    EVP_DigestFinal_ex(md, digest, NULL);
    EVP_MD_CTX_free(md);
    to_hex(digest, MD5_DIGEST_LENGTH, (char *) key);
}

/* Runs AES-256-CBC without padding over len bytes (a multiple of 16); returns 0 on failure. */
static int aes_cbc(int enc, const unsigned char *key, const unsigned char *iv,
                   const unsigned char *in, int len, unsigned char *out) {
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    int n = 0, tail = 0;
    int ok = EVP_CipherInit_ex(ctx, EVP_aes_256_cbc(), NULL, key, iv, enc)
             && EVP_CIPHER_CTX_set_padding(ctx, 0)
             && EVP_CipherUpdate(ctx, out, &n, in, len)
             && EVP_CipherFinal_ex(ctx, out + n, &tail);
    EVP_CIPHER_CTX_free(ctx);
    return ok;
}

static jstring encrypt_text(JNIEnv *env, jbyteArray src, const char *secret, const char *salt) {
    unsigned char key[33];
    int len = (*env)->GetArrayLength(env, src);
    int padded = (len + 15) / 16 * 16;
    unsigned char *raw = calloc(16 + padded * 2, 1);
    unsigned char *plain = raw + 16 + padded;
    char *text = malloc(4 * ((16 + padded + 2) / 3) + 1);
    jstring result = NULL;
    aes_key(secret, salt, key);
    (*env)->GetByteArrayRegion(env, src, 0, len, (jbyte *) plain);
    if (RAND_bytes(raw, 16) == 1 && aes_cbc(1, key, raw, plain, padded, raw + 16)) {
        EVP_EncodeBlock((unsigned char *) text, raw, 16 + padded);
        result = (*env)->NewStringUTF(env, text);
    }
    free(raw);
    free(text);
    return result;
}

static jbyteArray decrypt_text(JNIEnv *env, jstring src, const char *secret, const char *salt) {
    unsigned char key[33];
    const char *text = (*env)->GetStringUTFChars(env, src, NULL);
    int n = 0, size = (int) strlen(text);
    char *b64 = malloc(size + 1);
    for (int i = 0; i < size; i++) {
        if (text[i] != '\n' && text[i] != '\r' && text[i] != ' ') b64[n++] = text[i];
    }
    (*env)->ReleaseStringUTFChars(env, src, text);
    unsigned char *raw = malloc(n + 1);
    int len = n % 4 == 0 ? EVP_DecodeBlock(raw, (unsigned char *) b64, n) : -1;
    for (int i = n - 1; len > 0 && i >= 0 && b64[i] == '='; i--) len--;
    jbyteArray result = NULL;
    unsigned char *plain = len >= 16 ? malloc(len) : NULL;
    aes_key(secret, salt, key);
    if (plain && (len - 16) % 16 == 0 && aes_cbc(0, key, raw, raw + 16, len - 16, plain)) {
        int end = len - 16;
        while (end > 0 && plain[end - 1] == 0) end--;
        result = (*env)->NewByteArray(env, end);
        (*env)->SetByteArrayRegion(env, result, 0, end, (jbyte *) plain);
    } else {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"),
                         "not Base64 of an IV and AES-CBC blocks");
    }
    free(b64);
    free(raw);
    free(plain);
    return result;
}

/* Hex HMAC-MD5 under key over the fields joined with '&' (a null field counts as ""). */
static jstring sign_fields(JNIEnv *env, jstring key, jstring *fields, int count) {
    size_t size = 1, at = 0;
    const char *parts[16];
    for (int i = 0; i < count; i++) {
        parts[i] = fields[i] ? (*env)->GetStringUTFChars(env, fields[i], NULL) : "";
        size += strlen(parts[i]) + 1;
    }
    char *message = malloc(size);
    for (int i = 0; i < count; i++) {
        at += (size_t) sprintf(message + at, i ? "&%s" : "%s", parts[i]);
        if (fields[i]) (*env)->ReleaseStringUTFChars(env, fields[i], parts[i]);
    }
    const char *k = key ? (*env)->GetStringUTFChars(env, key, NULL) : "";
    unsigned char mac[EVP_MAX_MD_SIZE];
    unsigned int mac_len = 0;
    char hex[2 * EVP_MAX_MD_SIZE + 1];
    HMAC(EVP_md5(), k, (int) strlen(k), (unsigned char *) message, at, mac, &mac_len);
    if (key) (*env)->ReleaseStringUTFChars(env, key, k);
    free(message);
    to_hex(mac, (int) mac_len, hex);
    return (*env)->NewStringUTF(env, hex);
}

/* The first signing certificate of the context's package against EXPECTED_CERT_SHA256. */
static jboolean check_sign(JNIEnv *env, jobject context) {
    jclass ctx_class = (*env)->GetObjectClass(env, context);
    jobject pm = (*env)->CallObjectMethod(env, context, (*env)->GetMethodID(env, ctx_class,
            "getPackageManager", "()Landroid/content/pm/PackageManager;"));
    jobject name = (*env)->CallObjectMethod(env, context, (*env)->GetMethodID(env, ctx_class,
            "getPackageName", "()Ljava/lang/String;"));
    if ((*env)->ExceptionCheck(env) || pm == NULL) {
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    jobject info = (*env)->CallObjectMethod(env, pm, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, pm),
            "getPackageInfo", "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;"), name, 0x40);
    if ((*env)->ExceptionCheck(env) || info == NULL) {
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    jobjectArray signatures = (jobjectArray) (*env)->GetObjectField(env, info, (*env)->GetFieldID(env,
            (*env)->GetObjectClass(env, info), "signatures", "[Landroid/content/pm/Signature;"));
    if (signatures == NULL || (*env)->GetArrayLength(env, signatures) == 0) {
        return JNI_FALSE;
    }
    jobject first = (*env)->GetObjectArrayElement(env, signatures, 0);
    jbyteArray cert = (jbyteArray) (*env)->CallObjectMethod(env, first, (*env)->GetMethodID(env,
            (*env)->GetObjectClass(env, first), "toByteArray", "()[B"));
    if ((*env)->ExceptionCheck(env) || cert == NULL) {
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    unsigned char digest[SHA256_DIGEST_LENGTH];
    char hex[2 * SHA256_DIGEST_LENGTH + 1];
    jbyte *bytes = (*env)->GetByteArrayElements(env, cert, NULL);
    SHA256((unsigned char *) bytes, (size_t) (*env)->GetArrayLength(env, cert), digest);
    (*env)->ReleaseByteArrayElements(env, cert, bytes, JNI_ABORT);
    to_hex(digest, SHA256_DIGEST_LENGTH, hex);
    return strcmp(hex, EXPECTED_CERT_SHA256) == 0 ? JNI_TRUE : JNI_FALSE;
}

/* The JNI functions encrypt, decrypt and check the signature of the Java class cls (as c_l_o_AesUtils). */
#define AES_JNI_FUNCTIONS(cls, secret, salt) \
    JNIEXPORT jstring JNICALL Java_##cls##_jniencrypt(JNIEnv *env, jclass c, jobject context, jbyteArray src) { \
        return encrypt_text(env, src, secret, salt); \
    } \
    JNIEXPORT jbyteArray JNICALL Java_##cls##_jnidecrypt(JNIEnv *env, jclass c, jobject context, jstring src) { \
        return decrypt_text(env, src, secret, salt); \
    } \
    JNIEXPORT jboolean JNICALL Java_##cls##_jnicheckSign(JNIEnv *env, jclass c, jobject context) { \
        return check_sign(env, context); \
    }
