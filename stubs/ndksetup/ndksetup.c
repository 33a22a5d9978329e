/*
 * Stand-in for the game's native core, libndksetup (not in this repository).
 * It exports the native methods of MainView that the Java side calls and prints
 * one line per call to Java's standard error; the game itself is not here. It
 * leaves frameSettings as the Java side filled them and has no screen to go back from.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_calreza_CatBasket_android_MainView_##name

static int mainName = -2, specialName = -2, storeName = -2;
static float textureScale = -1, tiltX, tiltY, tiltZ;

static void say(JNIEnv *env, const char *format, ...)
{
	char line[256];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject err = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
	(*env)->CallVoidMethod(env, err,
			(*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V"),
			(*env)->NewStringUTF(env, line));
}

static int length(JNIEnv *env, jarray array)
{
	return array ? (*env)->GetArrayLength(env, array) : -1;
}

NATIVE(void, configureInstance)(JNIEnv *env, jobject view) { say(env, "configureInstance"); }
NATIVE(void, basicLoadData)(JNIEnv *env, jobject view) { say(env, "basicLoadData"); }
NATIVE(void, setupView)(JNIEnv *env, jobject view) { say(env, "setupView"); }
NATIVE(void, firstLoad)(JNIEnv *env, jobject view) { say(env, "firstLoad"); }
NATIVE(void, storeViewAvailable)(JNIEnv *env, jobject view) { say(env, "storeViewAvailable"); }
NATIVE(void, storeTextureAvailable)(JNIEnv *env, jobject view) { say(env, "storeTextureAvailable"); }
NATIVE(void, nativeReturnFromBackground)(JNIEnv *env, jobject view) { say(env, "nativeReturnFromBackground"); }
NATIVE(void, saveData)(JNIEnv *env, jobject view) { say(env, "saveData"); }

NATIVE(jboolean, backPressed)(JNIEnv *env, jobject view)
{
	say(env, "backPressed");
	return JNI_FALSE;
}

NATIVE(void, setFilePath)(JNIEnv *env, jobject view, jstring path)
{
	say(env, "setFilePath %d", (int)(*env)->GetStringLength(env, path));
}

NATIVE(void, addSpritesXML)(JNIEnv *env, jobject view, jstring xmlText)
{
	say(env, "addSpritesXML %d", (int)(*env)->GetStringLength(env, xmlText));
}

NATIVE(void, buildSpriteLookup)(JNIEnv *env, jobject view, jint type)
{
	say(env, "buildSpriteLookup %d", type);
}

NATIVE(void, bitmapFontFromString)(JNIEnv *env, jobject view, jstring xmlText, jint type)
{
	say(env, "bitmapFontFromString %d %d", (int)(*env)->GetStringLength(env, xmlText), type);
}

NATIVE(void, makeGameFont)(JNIEnv *env, jobject view, jfloatArray gameFontConfig)
{
	say(env, "makeGameFont %d", length(env, gameFontConfig));
}

NATIVE(void, setViewSize)(JNIEnv *env, jobject view, jfloat width, jfloat height, jfloat screenScaling,
		jfloat xLeftDelta, jfloat yBottomDelta)
{
	say(env, "setViewSize %g %g %g %g %g", width, height, screenScaling, xLeftDelta, yBottomDelta);
}

NATIVE(void, nativeUpdateProduct)(JNIEnv *env, jobject view, jboolean isProductAvailable,
		jboolean isRemovePurchaseAvailable, jboolean purchaseInProgress, jboolean adsDelay, jboolean isSlideshow,
		jboolean isVideo, jboolean showVideoAd, jint adClickQuota, jint earnedCredits)
{
	say(env, "nativeUpdateProduct %d %d %d %d %d %d %d %d %d", isProductAvailable, isRemovePurchaseAvailable,
			purchaseInProgress, adsDelay, isSlideshow, isVideo, showVideoAd, adClickQuota, earnedCredits);
}

NATIVE(void, touchedAt)(JNIEnv *env, jobject view, jfloat x, jfloat y) { say(env, "touchedAt %g %g", x, y); }
NATIVE(void, touchEndedAt)(JNIEnv *env, jobject view, jfloat x, jfloat y) { say(env, "touchEndedAt %g %g", x, y); }
NATIVE(void, touchMovedTo)(JNIEnv *env, jobject view, jfloat x, jfloat y) { say(env, "touchMovedTo %g %g", x, y); }
NATIVE(void, touchAborted)(JNIEnv *env, jobject view, jfloat x, jfloat y) { say(env, "touchAborted %g %g", x, y); }

NATIVE(void, accelerometer)(JNIEnv *env, jobject view, jfloat x, jfloat y, jfloat z)
{
	if (x != tiltX || y != tiltY || z != tiltZ) {
		tiltX = x;
		tiltY = y;
		tiltZ = z;
		say(env, "accelerometer %g %g %g", x, y, z);
	}
}

NATIVE(void, setTextures)(JNIEnv *env, jobject view, jint mainTexture, jint specialTexture, jint storeTexture,
		jfloat textureMatrixScale)
{
	if (mainTexture != mainName || specialTexture != specialName || storeTexture != storeName
			|| textureMatrixScale != textureScale) {
		mainName = mainTexture;
		specialName = specialTexture;
		storeName = storeTexture;
		textureScale = textureMatrixScale;
		say(env, "setTextures %d %d %d %g", mainTexture, specialTexture, storeTexture, textureMatrixScale);
	}
}

NATIVE(void, frameUpdate)(JNIEnv *env, jobject view, jfloat dtime) { }
NATIVE(void, frameRender)(JNIEnv *env, jobject view) { }
NATIVE(void, getFrameOptions)(JNIEnv *env, jobject view, jintArray frameData) { }
