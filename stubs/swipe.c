/*
 * Stand-in for the low-level device library: the natives of modules.Swipe.Reader, and the
 * simulated swipe reader behind them. The reader watches the folder that READER_SWIPE_DIR names:
 * while it exists the reader is connected, and each file put into it is one swipe, taken in name
 * order and removed once read (names that begin with a dot are left alone). The reader sends its
 * events and data from its own thread, attached to the JVM.
 */
#include "codeline.h"
#include "common.h"
#include "com_quaranix_readers_modules_Swipe_Reader.h"

#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define SWIPE PKG "modules/Swipe/"

static pthread_mutex_t prLock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *prVm = NULL;
static jobject prDataHandler = NULL;
static jobject prEventHandler = NULL;
static int prInitialised = 0;
static volatile int prRunning = 0;
static pthread_t prThread;
static char prFolder[4096];
static int prConnected = 0;

static jobject swipe_handler(JNIEnv *env, jobject *aHandler)
{
	pthread_mutex_lock(&prLock);
	jobject lHandler = *aHandler == NULL ? NULL : (*env)->NewLocalRef(env, *aHandler);
	pthread_mutex_unlock(&prLock);
	return lHandler;
}

static void swipe_event(JNIEnv *env, const char *aEvent)
{
	jobject lHandler = swipe_handler(env, &prEventHandler);
	if (lHandler != NULL)
	{
		jmethodID lMethod = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, lHandler), "OnFullPageReaderEvent",
				"(L" PKG "FullPage/EventCode;)V");
		(*env)->CallVoidMethod(env, lHandler, lMethod, stub_enum(env, PKG "FullPage/EventCode", aEvent));
		stub_call_done(env);
	}
}

static void swipe_data(JNIEnv *env, const char *aItem, const char *aFormat, const void *aData, int aLength)
{
	jobject lHandler = swipe_handler(env, &prDataHandler);
	if (lHandler != NULL)
	{
		jmethodID lMethod = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, lHandler), "OnSwipeReaderData",
				"(L" SWIPE "SwipeItem;L" PKG "DataFormat;I[B)V");
		(*env)->CallVoidMethod(env, lHandler, lMethod, stub_enum(env, SWIPE "SwipeItem", aItem),
				stub_enum(env, PKG "DataFormat", aFormat), aLength, stub_bytes(env, aData, aLength));
		stub_call_done(env);
	}
}

/* One swipe: the events around it, the file's bytes and text, then the decoded item. */
static void swipe_send(JNIEnv *env, const char *aText, int aLength, const char *aItem, const char *aFormat,
		const void *aData, int aDataLength)
{
	swipe_event(env, "START_OF_SWIPE_DATA");
	swipe_event(env, "READING_DATA");
	swipe_data(env, "WHOLE_DATA", "BYTE_ARRAY", aText, aLength);
	swipe_data(env, "MESSAGE_CONTENT", "STRING_ASCII", aText, aLength);
	swipe_data(env, aItem, aFormat, aData, aDataLength);
	swipe_event(env, "END_OF_SWIPE_DATA");
}

static void swipe_codeline(JNIEnv *env, const char *aName, const char *aText, int aLength)
{
	codeline_t lCodeline;
	char lMessage[4200];
	if (!codeline_parse(aText, &lCodeline))
	{
		snprintf(lMessage, sizeof lMessage, "Swipe %s holds no codeline of two lines of 44 or 36 characters or three of 30", aName);
		stub_report(env, E_DECODE_ERROR, lMessage);
		return;
	}
	swipe_send(env, aText, aLength, "OCR_CODELINE", "STRUCT", aText, aLength);
}

/* Reads and removes one swipe file, and sends what it holds by its extension. */
static void swipe_take(JNIEnv *env, const char *aName)
{
	char lPath[8200];
	char lMessage[4200];
	int lLength = 0;
	snprintf(lPath, sizeof lPath, "%s/%s", prFolder, aName);
	char *lText = stub_read_file(lPath, &lLength);
	remove(lPath);
	if (lText == NULL)
	{
		snprintf(lMessage, sizeof lMessage, "Swipe %s can't be read", aName);
		stub_report(env, E_READING_FILE, lMessage);
		return;
	}
	if (strcmp(stub_extension(aName), "ocr") == 0)
	{
		swipe_codeline(env, aName, lText, lLength);
	}
	else
	{
		snprintf(lMessage, sizeof lMessage, "Swipe %s is of a kind the reader doesn't know", aName);
		stub_report(env, E_UNKNOWN_DATA_FORMAT, lMessage);
	}
	free(lText);
}

/* Follows the folder: connected while it exists, and a swipe for each file in it. */
static void swipe_poll(JNIEnv *env)
{
	struct stat lStat;
	char lName[4096];
	int lConnected = stat(prFolder, &lStat) == 0 && S_ISDIR(lStat.st_mode);
	if (lConnected != prConnected)
	{
		prConnected = lConnected;
		swipe_event(env, lConnected ? "SWIPE_READER_CONNECTED" : "SWIPE_READER_DISCONNECTED");
	}
	if (lConnected && stub_next_file(prFolder, lName, sizeof lName))
	{
		swipe_take(env, lName);
	}
}

static void *swipe_run(void *aArgument)
{
	JNIEnv *env = stub_attach(prVm);
	while (prRunning)
	{
		stub_sleep_ms(50);
		if ((*env)->PushLocalFrame(env, 64) == 0)
		{
			swipe_poll(env);
			(*env)->PopLocalFrame(env, NULL);
		}
	}
	(*prVm)->DetachCurrentThread(prVm);
	return NULL;
}

static void swipe_keep(JNIEnv *env, jobject *aSlot, jobject aHandler)
{
	pthread_mutex_lock(&prLock);
	if (*aSlot != NULL)
	{
		(*env)->DeleteGlobalRef(env, *aSlot);
	}
	*aSlot = aHandler == NULL ? NULL : (*env)->NewGlobalRef(env, aHandler);
	pthread_mutex_unlock(&prLock);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_InternalInitialise(JNIEnv *env, jclass aClass,
		jobject aDataHandler, jobject aEventHandler)
{
	const char *lFolder = getenv(SETTING_SWIPE_DIR);
	if (prInitialised)
	{
		return stub_result(env, stub_report(env, E_ALREADY_INITIALISED, "The swipe reader is already initialised"));
	}
	if (lFolder == NULL || lFolder[0] == '\0')
	{
		return stub_result(env, stub_report(env, E_READER_NOT_CONNECTED, "The setting " SETTING_SWIPE_DIR " names no swipe folder"));
	}
	snprintf(prFolder, sizeof prFolder, "%s", lFolder);
	(*env)->GetJavaVM(env, &prVm);
	swipe_keep(env, &prDataHandler, aDataHandler);
	swipe_keep(env, &prEventHandler, aEventHandler);
	prConnected = 0;
	prRunning = 1;
	prInitialised = 1;
	pthread_create(&prThread, NULL, swipe_run, NULL);
	return stub_result(env, OK);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_InternalShutdown(JNIEnv *env, jclass aClass)
{
	if (!prInitialised)
	{
		return stub_result(env, stub_report(env, E_NOT_INITIALISED, "The swipe reader is not initialised"));
	}
	prRunning = 0;
	if (pthread_equal(pthread_self(), prThread))
	{
		pthread_detach(prThread);
	}
	else
	{
		pthread_join(prThread, NULL);
	}
	prInitialised = 0;
	swipe_keep(env, &prDataHandler, NULL);
	swipe_keep(env, &prEventHandler, NULL);
	return stub_result(env, OK);
}

JNIEXPORT jboolean JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_InternalIsInitialised(JNIEnv *env, jclass aClass)
{
	return prInitialised ? JNI_TRUE : JNI_FALSE;
}
