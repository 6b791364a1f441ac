/*
 * Stand-in for the app's missing libnative-lib.so (JNI). Each function gives the address of
 * one endpoint of the content server stand-in (stubs/content-server), or the name of a form
 * field that server reads. The base address is the Java system property "content.server"
 * (set by ContentServer.start(), e.g. http://127.0.0.1:PORT), read through JNI; no address is
 * written here. The original library's strings are unknown and are not reproduced.
 */
#include <jni.h>
#include <stdio.h>

#define PKG Java_welbevex_anniversary_photovideomaker_videostatus_
#define CAT2(a, b) a##b
#define CAT(a, b) CAT2(a, b)
#define URL(cls, name, path) JNIEXPORT jstring JNICALL CAT(PKG, cls##_##name)(JNIEnv *env, jobject self) \
    { return endpoint(env, path); }
#define KEY(cls, name, key) JNIEXPORT jstring JNICALL CAT(PKG, cls##_##name)(JNIEnv *env, jobject self) \
    { return (*env)->NewStringUTF(env, key); }

/* System.getProperty("content.server", "") + path */
static jstring endpoint(JNIEnv *env, const char *path) {
    char buf[1024];
    const char *base = "";
    jstring value = NULL;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
        "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    value = (jstring) (*env)->CallStaticObjectMethod(env, system, get,
        (*env)->NewStringUTF(env, "content.server"), (*env)->NewStringUTF(env, ""));
    if (value != NULL) base = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(buf, sizeof buf, "%s%s", base, path);
    if (value != NULL) (*env)->ReleaseStringUTFChars(env, value, base);
    return (*env)->NewStringUTF(env, buf);
}

/* Start page and exit screen: house ads and the first-run install ping (field "packagename"). */
URL(Activity_1StartPage, stringFromGetAllAds, "/api/ads/all")
URL(Activity_1StartPage, stringFromGetExitAds, "/api/ads/exit")
URL(Activity_1StartPage, stringFromGetUpDownCount, "/api/installs")
URL(AdViewExitActivity, stringFromExitactivityAds, "/api/ads/exit-activity")

/* Frames, cards, backgrounds: titles {type}, items {category, type}. */
URL(Activity_1ListPhotoFrame, stringFromGetFrameTitle, "/api/titles")
KEY(Activity_1ListPhotoFrame, stringFromGetFrameTitlepara1, "type")
URL(Activity_1ListPhotoFrame, stringFromGetframe, "/api/items")
KEY(Activity_1ListPhotoFrame, stringFromGetframestpara1, "category")
KEY(Activity_1ListPhotoFrame, stringFromGetframestpara2, "type")

URL(Activity_1ListCards, stringFromGetCardTitle, "/api/titles")
KEY(Activity_1ListCards, stringFromGetCardTitlepara1, "type")
URL(Activity_1ListCards, stringFromGetcards, "/api/items")
KEY(Activity_1ListCards, stringFromGetcardstpara1, "category")
KEY(Activity_1ListCards, stringFromGetcardstpara2, "type")

URL(Activity_1CommonBackground, stringFromGetBackgroundTitle, "/api/titles")
KEY(Activity_1CommonBackground, stringFromGetBackgroundTitlepara1, "type")
URL(Activity_1CommonBackground, stringFromGetbackground, "/api/items")
KEY(Activity_1CommonBackground, stringFromGetbackgroundstpara1, "category")
KEY(Activity_1CommonBackground, stringFromGetbackgroundstpara2, "type")

/* Theme effects: {category, filetype}. */
URL(Activity_1Ann_1ThemeEffect, stringFromGetThemeEffect, "/api/themes")
KEY(Activity_1Ann_1ThemeEffect, stringFromGetThemeEffectstpara1, "category")
KEY(Activity_1Ann_1ThemeEffect, stringFromGetThemeEffectstpara2, "filetype")

/* Video status catalogue: {category, type}. */
URL(videofragment_Activity_1Anniversary_1VideoStatus, stringFromSpectrumVideo, "/api/videos")
KEY(videofragment_Activity_1Anniversary_1VideoStatus, stringFromSpectrumVideostpara1, "category")
KEY(videofragment_Activity_1Anniversary_1VideoStatus, stringFromSpectrumVideostpara2, "type")
