/*
 * Stand-in for libcc4, the game's native engine, which is not part of this project.
 * It implements the JNI functions that com.ea.ndkActivity.NativeMethods declares and prints
 * one line per call with its arguments; at Init it reads the screen size back through
 * NativeMethods, as the engine does. It draws nothing and plays no game.
 */
#include <jni.h>
#include <stdio.h>

static const char *event_name(int event)
{
	switch (event) {
	case 0x0000: return "EVT_APP_START";
	case 0x0001: return "EVT_APP_STOP";
	case 0x0002: return "EVT_APP_SUSPEND";
	case 0x0003: return "EVT_APP_RESUME";
	case 0x0101: return "EVT_KEY_PRESS";
	case 0x0102: return "EVT_KEY_RELEASE";
	case 0x0504: return "EVT_PEN_DOWN";
	case 0x0505: return "EVT_PEN_MOVE";
	case 0x0506: return "EVT_PEN_UP";
	default: return "EVT";
	}
}

static void print_string(JNIEnv *env, const char *name, jstring value)
{
	const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	printf(" %s=%s", name, chars ? chars : "(null)");
	if (chars)
		(*env)->ReleaseStringUTFChars(env, value, chars);
}

JNIEXPORT void JNICALL Java_com_ea_ndkActivity_NativeMethods_Init(JNIEnv *env, jclass cls,
		jstring apkFilePath, jstring dataFolderName, jstring versionName)
{
	jint width = (*env)->CallStaticIntMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "GetScreenWidth", "()I"));
	jint height = (*env)->CallStaticIntMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "GetScreenHeight", "()I"));
	jfloat scaling = (*env)->CallStaticFloatMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "GetScaling", "()F"));
	printf("libcc4: Init");
	print_string(env, "apk", apkFilePath);
	print_string(env, "data", dataFolderName);
	print_string(env, "version", versionName);
	printf(" screen=%dx%d scaling=%.2f\n", width, height, scaling);
	fflush(stdout);
}

JNIEXPORT jboolean JNICALL Java_com_ea_ndkActivity_NativeMethods_OnEvent(JNIEnv *env, jclass cls,
		jshort event, jchar key, jint param)
{
	printf("libcc4: OnEvent %s(0x%04x) key=0x%04x param=%d\n", event_name(event), event & 0xffff, key, param);
	fflush(stdout);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_ea_ndkActivity_NativeMethods_Render(JNIEnv *env, jclass cls, jlong time)
{
	printf("libcc4: Render time=%lld\n", (long long) time);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_ea_ndkActivity_NativeMethods_Resize(JNIEnv *env, jclass cls,
		jint w, jint h, jint soft_h)
{
	printf("libcc4: Resize %dx%d soft_h=%d\n", w, h, soft_h);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_ea_ndkActivity_NativeMethods_ReleaseApp(JNIEnv *env, jclass cls)
{
	printf("libcc4: ReleaseApp\n");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_ea_ndkActivity_NativeMethods_SoundPlayerCallBack(JNIEnv *env, jclass cls,
		jint soundId, jint event)
{
	printf("libcc4: SoundPlayerCallBack soundId=%d event=%d\n", soundId, event);
	fflush(stdout);
}
