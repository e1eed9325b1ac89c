/*
 * The anti SDK's native library AntiEncrypt, behind c.l.o.AesUtils: encrypts what the SDK sends
 * to its config service (read there with AesUtils.decryptBase64Aes and the same secret), decrypts
 * it back, signs request fields and checks the app's signing certificate.
 */
#include "aes_jni.h"

/* The secret that the config service shares with this library (its settings hold the same). */
static const char SECRET[] = "hx-anti-local-secret";
static const char SALT[] = "iEP[90v8vdi1xoow";

AES_JNI_FUNCTIONS(c_l_o_AesUtils, SECRET, SALT)

/* Signed with the secret key over the other fields, the signature version last. */
JNIEXPORT jstring JNICALL
Java_c_l_o_AesUtils_stringFromJNI(JNIEnv *env, jclass cls, jobject context, jstring clientId,
                                  jstring secretKey, jstring deviceId, jstring imei, jstring mac,
                                  jstring androidId, jstring channel, jstring version, jstring signature) {
    jstring fields[] = {clientId, deviceId, imei, mac, androidId, channel, version, signature};
    return sign_fields(env, secretKey, fields, 8);
}
