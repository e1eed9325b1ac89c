/*
 * Stand-in for the MSA OAID SDK's native library msaoaidsec (not served). It does the SDK's
 * certificate check: the PEM must hold an X.509 certificate that is in force now and whose
 * subject common name is the app's package name.
 */
#include <jni.h>
#include <string.h>
#include <openssl/pem.h>
#include <openssl/x509.h>

JNIEXPORT jboolean JNICALL
Java_com_bun_miitmdid_core_MdidSdkHelper_checkCert(JNIEnv *env, jclass cls, jstring pem, jstring pkg) {
    const char *pem_text = (*env)->GetStringUTFChars(env, pem, NULL);
    const char *pkg_name = (*env)->GetStringUTFChars(env, pkg, NULL);
    jboolean ok = JNI_FALSE;
    BIO *bio = BIO_new_mem_buf(pem_text, -1);
    X509 *cert = bio ? PEM_read_bio_X509(bio, NULL, NULL, NULL) : NULL;
    if (cert) {
        char cn[256] = {0};
        X509_NAME_get_text_by_NID(X509_get_subject_name(cert), NID_commonName, cn, sizeof(cn));
        ok = X509_cmp_current_time(X509_get0_notBefore(cert)) < 0
             && X509_cmp_current_time(X509_get0_notAfter(cert)) > 0
             && strcmp(cn, pkg_name) == 0;
        X509_free(cert);
    }
    BIO_free(bio);
    (*env)->ReleaseStringUTFChars(env, pem, pem_text);
    (*env)->ReleaseStringUTFChars(env, pkg, pkg_name);
    return ok;
}
