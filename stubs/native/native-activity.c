/*
 * Stand-in for the game, libnative-activity.so: it implements VideoAdsJNI's natives and hands each
 * call, as one line of text, to com.rensanex.stubs.Game, which keeps and prints it. It writes
 * nothing to stdout itself. It has no time codes: get answers 0.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void record(JNIEnv *env, const char *format, ...) {
    va_list args;
    va_start(args, format);
    int size = vsnprintf(NULL, 0, format, args) + 1;
    va_end(args);
    char *line = malloc(size);
    va_start(args, format);
    vsnprintf(line, size, format, args);
    va_end(args);

    jclass game = (*env)->FindClass(env, "com/rensanex/stubs/Game");
    jmethodID method = (*env)->GetStaticMethodID(env, game, "record", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticVoidMethod(env, game, method, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, game);
    free(line);
}

static void recordText(JNIEnv *env, const char *name, jstring value, const char *format,
                       long long a, long long b) {
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    char numbers[64];
    snprintf(numbers, sizeof numbers, format, a, b);
    record(env, "%s %s%s", name, chars ? chars : "null", numbers);
    if (chars) {
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
}

JNIEXPORT void JNICALL Java_com_rensanex_common_VideoAdsJNI_event(
    JNIEnv *env, jclass cls, jint code, jint provider, jint arg0, jint arg1) {
    record(env, "event %d %d %d %d", code, provider, arg0, arg1);
}

JNIEXPORT void JNICALL Java_com_rensanex_common_VideoAdsJNI_crash(
    JNIEnv *env, jclass cls, jstring stackTrace) {
    recordText(env, "crash", stackTrace, "", 0, 0);
}

JNIEXPORT jint JNICALL Java_com_rensanex_common_VideoAdsJNI_get(
    JNIEnv *env, jclass cls, jint code) {
    record(env, "get %d", code);
    return 0;
}

JNIEXPORT void JNICALL Java_com_rensanex_common_VideoAdsJNI_videoCompleted(
    JNIEnv *env, jclass cls, jboolean skipped) {
    record(env, "videoCompleted %s", skipped ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_rensanex_common_VideoAdsJNI_link(
    JNIEnv *env, jclass cls, jstring url) {
    recordText(env, "link", url, "", 0, 0);
}

JNIEXPORT void JNICALL Java_com_rensanex_common_VideoAdsJNI_id(
    JNIEnv *env, jclass cls, jstring id, jboolean limitAdTracking) {
    recordText(env, "id", id, limitAdTracking ? " true" : " false", 0, 0);
}

JNIEXPORT void JNICALL Java_com_rensanex_common_VideoAdsJNI_ref(
    JNIEnv *env, jclass cls, jstring ref, jlong clickNanos, jlong installNanos) {
    recordText(env, "ref", ref, " %lld %lld", clickNanos, installNanos);
}

JNIEXPORT void JNICALL Java_com_rensanex_common_VideoAdsJNI_ready(
    JNIEnv *env, jclass cls, jint provider) {
    record(env, "ready %d", provider);
}
