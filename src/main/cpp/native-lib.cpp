// JNI library loaded by FireBaseInitializeApp. Placeholders only: Google's published sample ids
// where a field is an AdMob id, a plain word elsewhere; never a real id or key.
#include <jni.h>

extern "C" JNIEXPORT jstring JNICALL
Java_com_zenratia_speak_translate_FireBaseInitializeApp_StringAdmobCode(JNIEnv *env, jobject) {
    // pub id :: app id :: banner :: interstitial :: native :: merchant id :: in-app public key :: firebase key
    return env->NewStringUTF(
            "pub-3940256099942544"
            "::ca-app-pub-3940256099942544~3347511713"
            "::ca-app-pub-3940256099942544/6300978111"
            "::ca-app-pub-3940256099942544/1033173712"
            "::ca-app-pub-3940256099942544/2247696110"
            "::merchant"
            "::publickey"
            "::firebase");
}

extern "C" JNIEXPORT jstring JNICALL
Java_com_zenratia_speak_translate_FireBaseInitializeApp_StringFBCode(JNIEnv *env, jobject) {
    // native banner :: native :: rectangle :: interstitial
    return env->NewStringUTF("nativebanner::native::rectangle::interstitial");
}
