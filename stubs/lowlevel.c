/*
 * Stand-in for the low-level device library (the swipe reader's library): the natives of
 * modules.Reader, that is the error handler, logging, error texts and the configuration folder.
 * The swipe reader itself is simulated in swipe.c.
 */
#include "common.h"
#include "com_quaranix_readers_modules_Reader.h"


JNIEXPORT void JNICALL Java_com_quaranix_readers_modules_Reader_InternalSetErrorHandler(JNIEnv *env, jclass aClass, jobject aHandler)
{
	stub_set_error_handler(env, aHandler);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Reader_InternalGetLoggingSettings(JNIEnv *env, jclass aClass, jobject aSettings)
{
	int lLevel;
	int lMask;
	if (aSettings == NULL)
	{
		return stub_result(env, stub_report(env, E_PARAMETER_INVALID, "GetLoggingSettings was given no LoggingSettings"));
	}
	stub_log_settings(&lLevel, &lMask);
	stub_set_int(env, aSettings, "logLevel", lLevel);
	stub_set_int(env, aSettings, "logMask", lMask);
	return stub_result(env, OK);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Reader_InternalInitialiseLogging(JNIEnv *env, jclass aClass,
		jboolean aEnabled, jint aLevel, jint aMask, jstring aFile)
{
	return stub_log_init_java(env, aEnabled, aLevel, aMask, aFile);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Reader_InternalShutdownLogging(JNIEnv *env, jclass aClass)
{
	return stub_result(env, stub_log_shutdown());
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Reader_InternalLogMessage(JNIEnv *env, jclass aClass,
		jint aLevel, jint aMask, jstring aLocation, jstring aMessage)
{
	return stub_log_java(env, aLevel, aMask, aLocation, aMessage);
}

JNIEXPORT jint JNICALL Java_com_quaranix_readers_modules_Reader_GetErrorCodeCount(JNIEnv *env, jclass aClass)
{
	return STUB_ERROR_CODE_COUNT;
}

JNIEXPORT jint JNICALL Java_com_quaranix_readers_modules_Reader_GetEventCodeCount(JNIEnv *env, jclass aClass)
{
	return STUB_EVENT_CODE_COUNT;
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Reader_InternalGetErrorMessage(JNIEnv *env, jclass aClass,
		jobject aErrorCode, jobject aBuffer)
{
	return stub_error_message(env, aErrorCode, aBuffer);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Reader_InternalGetConfigDir(JNIEnv *env, jclass aClass, jobject aBuffer)
{
	return stub_config_dir(env, SETTING_CONFIG_DIR, aBuffer);
}
