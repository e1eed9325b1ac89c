/*
 * The app's native library ReportEncrypt, behind com.g.is.AesUtils: encrypts text as
 * AesUtils.decryptAes reads it (with the same secret), decrypts it back, signs report fields and
 * checks the app's signing certificate.
 */
#include "../AntiEncrypt/aes_jni.h"

static const char SECRET[] = "report-local-secret";
static const char SALT[] = "AES_KEY_SALT_PLACEHOLDER";

AES_JNI_FUNCTIONS(com_g_is_AesUtils, SECRET, SALT)

/* Signed with the key (the last argument) over the other fields. */
JNIEXPORT jstring JNICALL
Java_com_g_is_AesUtils_stringFromJNI(JNIEnv *env, jclass cls, jobject context, jstring track2,
                                     jstring serialNo, jstring deviceId, jstring imei, jstring mac,
                                     jstring androidId, jstring channel, jstring version, jstring key) {
    jstring fields[] = {track2, serialNo, deviceId, imei, mac, androidId, channel, version};
    return sign_fields(env, key, fields, 8);
}
