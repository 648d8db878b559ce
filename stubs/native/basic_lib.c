/*
 * Stand-in for the native game engine (libbasic_lib.so), which is not rebuilt here.
 * It defines GameView's native methods; each call prints its name and arguments on stderr
 * (nativeUpdate, called every frame, aside), and also appends them to the file that the
 * environment variable ENGINE_LOG names, if any. It draws nothing and never calls back.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void say(const char *format, ...) {
	const char *path = getenv("ENGINE_LOG");
	FILE *log = path ? fopen(path, "a") : NULL;
	va_list args;

	va_start(args, format);
	vfprintf(stderr, format, args);
	va_end(args);
	fputc('\n', stderr);
	if (log) {
		va_start(args, format);
		vfprintf(log, format, args);
		va_end(args);
		fputc('\n', log);
		fclose(log);
	}
}

/* Describes one AssetsFileDescriptorData as "fd=N offset=N length=N". */
static void describe(JNIEnv *env, jobject data, char *out, size_t size) {
	jclass cls = (*env)->GetObjectClass(env, data);
	jobject fd = (*env)->GetObjectField(env, data, (*env)->GetFieldID(env, cls, "FD", "Ljava/io/FileDescriptor;"));
	jlong offset = (*env)->GetLongField(env, data, (*env)->GetFieldID(env, cls, "Offset", "J"));
	jlong length = (*env)->GetLongField(env, data, (*env)->GetFieldID(env, cls, "Length", "J"));
	int n = -1;

	if (fd) {
		jclass fdClass = (*env)->GetObjectClass(env, fd);
		n = (*env)->GetIntField(env, fd, (*env)->GetFieldID(env, fdClass, "fd", "I"));
	}
	snprintf(out, size, "fd=%d offset=%lld length=%lld", n, (long long) offset, (long long) length);
}

JNIEXPORT void JNICALL Java_com_welberex_GameView_nativeInit(JNIEnv *env, jobject view,
		jstring dataPath, jstring dataAssetsPath, jstring dataUserPath,
		jobject dataFD, jobject dataLocFD, jobject dataAudioFD, jint platformType) {
	const char *language = (*env)->GetStringUTFChars(env, dataPath, NULL);
	const char *assets = (*env)->GetStringUTFChars(env, dataAssetsPath, NULL);
	const char *user = (*env)->GetStringUTFChars(env, dataUserPath, NULL);
	char data[96], loc[96], audio[96];

	describe(env, dataFD, data, sizeof data);
	describe(env, dataLocFD, loc, sizeof loc);
	describe(env, dataAudioFD, audio, sizeof audio);
	say("nativeInit(%s, %s, %s, data[%s], localization[%s], audio[%s], %d)",
			language, assets, user, data, loc, audio, platformType);
	(*env)->ReleaseStringUTFChars(env, dataPath, language);
	(*env)->ReleaseStringUTFChars(env, dataAssetsPath, assets);
	(*env)->ReleaseStringUTFChars(env, dataUserPath, user);
}

JNIEXPORT void JNICALL Java_com_welberex_GameView_nativeResize(JNIEnv *env, jobject view,
		jint w, jint h, jint virtualX, jint virtualY) {
	say("nativeResize(%d, %d, %d, %d)", w, h, virtualX, virtualY);
}

JNIEXPORT void JNICALL Java_com_welberex_GameView_nativeOnPause(JNIEnv *env, jobject view) {
	say("nativeOnPause()");
}

JNIEXPORT void JNICALL Java_com_welberex_GameView_nativeOnResume(JNIEnv *env, jobject view) {
	say("nativeOnResume()");
}

JNIEXPORT void JNICALL Java_com_welberex_GameView_nativeUpdate(JNIEnv *env, jobject view) {
}

JNIEXPORT void JNICALL Java_com_welberex_GameView_nativeOnTouchEvent(JNIEnv *env, jobject view,
		jint type, jfloat x, jfloat y) {
	say("nativeOnTouchEvent(%d, %.1f, %.1f)", type, x, y);
}

JNIEXPORT void JNICALL Java_com_welberex_GameView_nativeOnKeyEvent(JNIEnv *env, jobject view,
		jint type, jint key, jint unicodeChar) {
	say("nativeOnKeyEvent(%d, %d, %d)", type, key, unicodeChar);
}

JNIEXPORT void JNICALL Java_com_welberex_GameView_nativeOnTextEdited(JNIEnv *env, jobject view,
		jstring val) {
	const char *text = (*env)->GetStringUTFChars(env, val, NULL);

	say("nativeOnTextEdited(%s)", text);
	(*env)->ReleaseStringUTFChars(env, val, text);
}

JNIEXPORT jstring JNICALL Java_com_welberex_GameView_nativeGetProfileName(JNIEnv *env, jobject view) {
	say("nativeGetProfileName()");
	return (*env)->NewStringUTF(env, "Player");
}

JNIEXPORT void JNICALL Java_com_welberex_GameView_nativeShutdown(JNIEnv *env, jobject view) {
	say("nativeShutdown()");
}
