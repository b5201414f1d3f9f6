/*
 * Stand-in for libzg-common, the SDK's native library (com.lannoria.zgcommonlib.ZGCn).
 * doComEnc: symmetric byte-wise XOR of the data with the key's UTF-8 bytes, so one call encrypts
 * and the same call decrypts (the V4 strategy's EAN=2 scheme). ZGCn.tsfn has no caller and no
 * stand-in.
 */
#include <jni.h>
#include <string.h>

JNIEXPORT jbyteArray JNICALL Java_com_lannoria_zgcommonlib_ZGCn_doComEnc(JNIEnv *env, jclass cls, jbyteArray src, jstring key) {
    (void) cls;
    if (src == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, src);
    jbyteArray out = (*env)->NewByteArray(env, n);
    if (out == NULL) return NULL;
    jbyte *buf = (*env)->GetByteArrayElements(env, src, NULL);
    if (buf == NULL) return NULL;
    const char *k = key == NULL ? NULL : (*env)->GetStringUTFChars(env, key, NULL);
    size_t kl = k == NULL ? 0 : strlen(k);
    for (jsize i = 0; kl > 0 && i < n; i++) buf[i] = (jbyte) (buf[i] ^ k[i % kl]);
    (*env)->SetByteArrayRegion(env, out, 0, n, buf);
    (*env)->ReleaseByteArrayElements(env, src, buf, JNI_ABORT);  /* src left untouched */
    if (k != NULL) (*env)->ReleaseStringUTFChars(env, key, k);
    return out;
}
