/* native-lib: the JNI library that BaseActivity loads. Nothing reads the secret-class JSON; it is empty. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_sm_allsmarttools_activities_BaseActivity_jsonStringForSecretClass(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "{}");
}
