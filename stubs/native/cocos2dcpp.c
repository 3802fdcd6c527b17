/* Stand-in for the game engine (libcocos2dcpp): the three natives that GallaTiaActivity declares.
 * Each logs what reached the engine through android.util.Log under the tag "cocos2dcpp".
 * isPremium answers false: the player has not paid. */
#include <jni.h>
#include <stdio.h>

static void engine_log(JNIEnv *env, const char *message)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dcpp"),
                                (*env)->NewStringUTF(env, message));
}

JNIEXPORT void JNICALL Java_gallatia_android_GallaTiaActivity_callBackAdFinished(JNIEnv *env, jclass cls)
{
    engine_log(env, "callBackAdFinished");
}

JNIEXPORT void JNICALL Java_gallatia_android_GallaTiaActivity_callBackReturnedDayEvent(JNIEnv *env, jclass cls, jint count)
{
    char message[64];
    snprintf(message, sizeof message, "callBackReturnedDayEvent %d", (int) count);
    engine_log(env, message);
}

JNIEXPORT jboolean JNICALL Java_gallatia_android_GallaTiaActivity_isPremium(JNIEnv *env, jclass cls)
{
    engine_log(env, "isPremium false");
    return JNI_FALSE;
}
