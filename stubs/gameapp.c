/*
 * Stand-in for the native game engine, libgameapp, which is not part of this source tree.
 * It is not the engine: each native method that cn.galtatro.cos.GameRenderer declares logs its
 * name and arguments through android.util.Log (tag "gameapp") and does nothing else, so that
 * what the engine receives can be seen. Built by the pom with gcc for the JVM that runs the tests.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *fmt, ...)
{
	char msg[512];
	va_list args;
	va_start(args, fmt);
	vsnprintf(msg, sizeof msg, fmt, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "gameapp"), (*env)->NewStringUTF(env, msg));
}

/* logs a method that takes one string */
static void logString(JNIEnv *env, const char *name, jstring value)
{
	if (value == NULL) {
		logCall(env, "%s null", name);
		return;
	}
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	logCall(env, "%s %s", name, chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
}

#define NO_ARGS(name) \
	JNIEXPORT void JNICALL Java_cn_galtatro_cos_GameRenderer_##name(JNIEnv *env, jobject self) \
	{ logCall(env, #name); }
#define INT_ARG(name) \
	JNIEXPORT void JNICALL Java_cn_galtatro_cos_GameRenderer_##name(JNIEnv *env, jobject self, jint value) \
	{ logCall(env, #name " %d", value); }
#define STRING_ARG(name) \
	JNIEXPORT void JNICALL Java_cn_galtatro_cos_GameRenderer_##name(JNIEnv *env, jobject self, jstring value) \
	{ logString(env, #name, value); }

NO_ARGS(renderFrame)
NO_ARGS(initGame)
NO_ARGS(releaseGame)
NO_ARGS(onStop)
NO_ARGS(onPause)
NO_ARGS(onResume)
NO_ARGS(ShowHttpLoading)
NO_ARGS(CloseHttpLoading)
NO_ARGS(setChatCancel)
NO_ARGS(setUserHead)
NO_ARGS(OnReturnToMain)
NO_ARGS(OnMotionOver)
INT_ARG(onKeyDown)
INT_ARG(DoLogin)
INT_ARG(setLanguage)
STRING_ARG(sendChatMsg)
STRING_ARG(setEditResult)
STRING_ARG(setUcSid)
STRING_ARG(setApkFile)
STRING_ARG(setFilesDir)
STRING_ARG(setCacheDir)
STRING_ARG(setSDCardDir)

JNIEXPORT void JNICALL Java_cn_galtatro_cos_GameRenderer_onTouchDown(JNIEnv *env, jobject self,
		jint id, jfloat x, jfloat y, jint type)
{
	logCall(env, "onTouchDown %d %.1f %.1f %d", id, x, y, type);
}

JNIEXPORT void JNICALL Java_cn_galtatro_cos_GameRenderer_onTouchUp(JNIEnv *env, jobject self,
		jint id, jfloat x, jfloat y, jint type)
{
	logCall(env, "onTouchUp %d %.1f %.1f %d", id, x, y, type);
}

JNIEXPORT void JNICALL Java_cn_galtatro_cos_GameRenderer_onTouchMove(JNIEnv *env, jobject self,
		jint count, jfloatArray xs, jfloatArray ys, jintArray ids)
{
	char points[400] = "";
	int used = 0;
	jfloat *x = (*env)->GetFloatArrayElements(env, xs, NULL);
	jfloat *y = (*env)->GetFloatArrayElements(env, ys, NULL);
	jint *p = (*env)->GetIntArrayElements(env, ids, NULL);
	for (int i = 0; i < count && used < (int) sizeof points - 40; i++)
		used += snprintf(points + used, sizeof points - used, " %d:%.1f,%.1f", p[i], x[i], y[i]);
	(*env)->ReleaseIntArrayElements(env, ids, p, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, ys, y, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, xs, x, JNI_ABORT);
	logCall(env, "onTouchMove %d%s", count, points);
}

JNIEXPORT void JNICALL Java_cn_galtatro_cos_GameRenderer_resizeWindow(JNIEnv *env, jobject self,
		jint width, jint height)
{
	logCall(env, "resizeWindow %d %d", width, height);
}

JNIEXPORT void JNICALL Java_cn_galtatro_cos_GameRenderer_onNativeImageLoaded(JNIEnv *env, jobject self,
		jint width, jint height, jintArray rgba)
{
	logCall(env, "onNativeImageLoaded %d %d %d", width, height, (*env)->GetArrayLength(env, rgba));
}

JNIEXPORT void JNICALL Java_cn_galtatro_cos_GameRenderer_CallForGameApp(JNIEnv *env, jobject self,
		jstring extro, jint intro, jstring result)
{
	const char *e = extro == NULL ? NULL : (*env)->GetStringUTFChars(env, extro, NULL);
	const char *r = result == NULL ? NULL : (*env)->GetStringUTFChars(env, result, NULL);
	logCall(env, "CallForGameApp %s %d %s", e == NULL ? "null" : e, intro, r == NULL ? "null" : r);
	if (r != NULL)
		(*env)->ReleaseStringUTFChars(env, result, r);
	if (e != NULL)
		(*env)->ReleaseStringUTFChars(env, extro, e);
}
