/*
 * Stand-in for the low-level device library: the natives of modules.Swipe.Reader, and the
 * simulated swipe reader behind them. The reader watches the folder that READER_SWIPE_DIR names:
 * while it exists the reader is connected, and each file put into it is one swipe, taken in name
 * order and removed once read (names that begin with a dot are left alone). The reader sends its
 * events and data from its own thread, attached to the JVM.
 */
#include "aamva.h"
#include "codeline.h"
#include "common.h"
#include "tracks.h"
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

/* The reader's heads, as bits of prHeads, by their RTEProtocolDeviceType. */
#define DEVICE_ALL 0x30
#define HEAD_ATB 0x41
#define HEAD_MSR 0x43
#define HEAD_OCR 0x4f
#define ALL_HEADS 7
static int prHeads = ALL_HEADS;
static int prAAMVA = 1;

/* What the heads read last, and a reply or reset the reader's thread is still to send. */
static char prLastCodeline[256] = "";
static char prLastTracks[3][256];
static int prLastTrackCount = -1;
static char prReply[800];
static const char *prReplyItem = NULL;
static const char *prReplyFormat = NULL;
static int prResetPending = 0;

static void swipe_event(JNIEnv *env, const char *aEvent)
{
	stub_event(env, &prEventHandler, aEvent);
}

static void swipe_data(JNIEnv *env, const char *aItem, const char *aFormat, const void *aData, int aLength)
{
	jobject lHandler = stub_handler(env, &prDataHandler);
	if (lHandler != NULL)
	{
		jmethodID lMethod = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, lHandler), "OnSwipeReaderData",
				"(L" SWIPE "SwipeItem;L" PKG "DataFormat;I[B)V");
		(*env)->CallVoidMethod(env, lHandler, lMethod, stub_enum(env, SWIPE "SwipeItem", aItem),
				stub_enum(env, PKG "DataFormat", aFormat), aLength, stub_bytes(env, aData, aLength));
		stub_call_done(env);
	}
}

static void swipe_begin(JNIEnv *env, const char *aText, int aLength)
{
	swipe_event(env, "START_OF_SWIPE_DATA");
	swipe_event(env, "READING_DATA");
	swipe_data(env, "WHOLE_DATA", "BYTE_ARRAY", aText, aLength);
	swipe_data(env, "MESSAGE_CONTENT", "STRING_ASCII", aText, aLength);
}

/* One swipe: the events around it, the file's bytes and text, then the decoded item. */
static void swipe_send(JNIEnv *env, const char *aText, int aLength, const char *aItem)
{
	swipe_begin(env, aText, aLength);
	swipe_data(env, aItem, "STRUCT", aText, aLength);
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
	pthread_mutex_lock(&prLock);
	snprintf(prLastCodeline, sizeof prLastCodeline, "%s", aText);
	pthread_mutex_unlock(&prLock);
	swipe_send(env, aText, aLength, "OCR_CODELINE");
}

/* AAMVA data when the data-to-send switch is on, a plain PDF417 barcode otherwise. */
static void swipe_pdf417(JNIEnv *env, const char *aName, const char *aText, int aLength)
{
	swipe_send(env, aText, aLength, aamva_is_data(aText) && prAAMVA ? "AAMVA_DATA" : "SWIPE_BARCODE_PDF417");
}

static void swipe_code128(JNIEnv *env, const char *aName, const char *aText, int aLength)
{
	swipe_send(env, aText, aLength, "SWIPE_BARCODE_1D_128");
}

static void swipe_code39(JNIEnv *env, const char *aName, const char *aText, int aLength)
{
	swipe_send(env, aText, aLength, "SWIPE_BARCODE_1D_3_OF_9");
}

static void swipe_atb(JNIEnv *env, const char *aName, const char *aText, int aLength)
{
	swipe_send(env, aText, aLength, "ATB_DATA");
}

/* Magnetic tracks: MSR_DATA, then the card type as MAGMSR_DATA. */
static void swipe_msr(JNIEnv *env, const char *aName, const char *aText, int aLength)
{
	char *lCopy = strdup(aText);
	char *lTracks[3];
	int lCount = tracks_split(lCopy, lTracks);
	char lCardType = (char) tracks_card_type(lTracks, lCount);
	pthread_mutex_lock(&prLock);
	for (int lTrack = 0; lTrack < lCount; lTrack++)
	{
		snprintf(prLastTracks[lTrack], sizeof prLastTracks[lTrack], "%s", lTracks[lTrack]);
	}
	prLastTrackCount = lCount;
	pthread_mutex_unlock(&prLock);
	free(lCopy);
	swipe_begin(env, aText, aLength);
	swipe_data(env, "MSR_DATA", "STRUCT", aText, aLength);
	swipe_data(env, "MAGMSR_DATA", "BYTE", &lCardType, 1);
	swipe_event(env, "END_OF_SWIPE_DATA");
}

typedef struct
{
	const char *puExtension;
	int puHead;
	void (*puSend)(JNIEnv *env, const char *aName, const char *aText, int aLength);
} swipe_kind_t;

static const swipe_kind_t prKinds[] =
{
	{ "ocr", 1, swipe_codeline }, { "pdf417", 1, swipe_pdf417 }, { "code128", 1, swipe_code128 },
	{ "code39", 1, swipe_code39 }, { "msr", 2, swipe_msr }, { "atb", 4, swipe_atb }, { NULL, 0, NULL }
};

/* Reads and removes one swipe file, and sends what it holds by its extension, unless the head
 * that reads it is disabled. A swipe that can't be read is an error the reader resolves by
 * dropping it. */
static void swipe_take(JNIEnv *env, const char *aName)
{
	char lPath[8200];
	char lMessage[4200];
	int lLength = 0;
	const swipe_kind_t *lKind = prKinds;
	snprintf(lPath, sizeof lPath, "%s/%s", prFolder, aName);
	char *lText = stub_read_file(lPath, &lLength);
	remove(lPath);
	if (lText == NULL)
	{
		snprintf(lMessage, sizeof lMessage, "Swipe %s can't be read", aName);
		swipe_event(env, "BEGIN_RESOLVING_ERROR");
		stub_report(env, E_READING_FILE, lMessage);
		swipe_event(env, "READER_ERROR_RESOLVED");
		return;
	}
	while (lKind->puExtension != NULL && strcmp(lKind->puExtension, stub_extension(aName)) != 0)
	{
		lKind++;
	}
	if (lKind->puExtension == NULL)
	{
		snprintf(lMessage, sizeof lMessage, "Swipe %s is of a kind the reader doesn't know", aName);
		stub_report(env, E_UNKNOWN_DATA_FORMAT, lMessage);
	}
	else if ((prHeads & lKind->puHead) != 0)
	{
		lKind->puSend(env, aName, lText, lLength);
	}
	free(lText);
}

/* Sends what a command left for the reader's thread: a reset's events or an inquiry's reply. */
static void swipe_pending(JNIEnv *env)
{
	char lReply[sizeof prReply];
	pthread_mutex_lock(&prLock);
	int lReset = prResetPending && prConnected;
	const char *lItem = prReplyItem;
	const char *lFormat = prReplyFormat;
	snprintf(lReply, sizeof lReply, "%s", prReply);
	prResetPending = 0;
	prReplyItem = NULL;
	pthread_mutex_unlock(&prLock);
	if (lReset)
	{
		swipe_event(env, "SWIPE_READER_DISCONNECTED");
		swipe_event(env, "SWIPE_READER_CONNECTED");
	}
	if (lItem != NULL)
	{
		swipe_data(env, lItem, lFormat, lReply, (int) strlen(lReply));
	}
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
	swipe_pending(env);
	if (lConnected && stub_next_file(prFolder, lName, sizeof lName, 1))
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
	stub_keep(env, &prDataHandler, aDataHandler);
	stub_keep(env, &prEventHandler, aEventHandler);
	prConnected = 0;
	prHeads = ALL_HEADS;
	prLastCodeline[0] = '\0';
	prLastTrackCount = -1;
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
	stub_keep(env, &prDataHandler, NULL);
	stub_keep(env, &prEventHandler, NULL);
	return stub_result(env, OK);
}

JNIEXPORT jboolean JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_InternalIsInitialised(JNIEnv *env, jclass aClass)
{
	return prInitialised ? JNI_TRUE : JNI_FALSE;
}

/* The heads a device type names: every head for DEVICE, one for OCR, MSR or ATB, else none. */
static int swipe_heads_of(jbyte aDeviceType)
{
	switch (aDeviceType)
	{
	case DEVICE_ALL:
		return ALL_HEADS;
	case HEAD_OCR:
		return 1;
	case HEAD_MSR:
		return 2;
	case HEAD_ATB:
		return 4;
	default:
		return 0;
	}
}

/* A device command: needs Initialise first, and is written to the log when taken. */
static stub_code swipe_command(JNIEnv *env, const char *aCommand, int aValid)
{
	char lMessage[256];
	if (!prInitialised)
	{
		snprintf(lMessage, sizeof lMessage, "%s needs the swipe reader initialised", aCommand);
		return stub_report(env, E_NOT_INITIALISED, lMessage);
	}
	if (!aValid)
	{
		snprintf(lMessage, sizeof lMessage, "%s was given a parameter the device doesn't take", aCommand);
		return stub_report(env, E_SW_COMMAND_PARAMETER_INVALID, lMessage);
	}
	stub_log(3, -1, "Swipe reader command : ", aCommand);
	return OK;
}

static jobject swipe_enable(JNIEnv *env, jbyte aDeviceType, int aEnable)
{
	char lCommand[64];
	int lHeads = swipe_heads_of(aDeviceType);
	snprintf(lCommand, sizeof lCommand, "%s %c", aEnable ? "EnableDevice" : "DisableDevice", aDeviceType);
	stub_code lResult = swipe_command(env, lCommand, lHeads != 0);
	if (lResult == OK)
	{
		prHeads = aEnable ? (prHeads | lHeads) : (prHeads & ~lHeads);
	}
	return stub_result(env, lResult);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_Internal_1RTE_1EnableDevice(JNIEnv *env, jclass aClass, jbyte aDeviceType)
{
	return swipe_enable(env, aDeviceType, 1);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_Internal_1RTE_1DisableDevice(JNIEnv *env, jclass aClass, jbyte aDeviceType)
{
	return swipe_enable(env, aDeviceType, 0);
}

/* The asked tracks of the last magnetic swipe, a line each; 0 when the value names no track. */
static int swipe_tracks_reply(jbyte aTracks, char *aReply, size_t aSize)
{
	aReply[0] = '\0';
	if (aTracks >= '1' && aTracks <= '3')
	{
		int lTrack = aTracks - '1';
		snprintf(aReply, aSize, "%s", lTrack < prLastTrackCount ? prLastTracks[lTrack] : "");
		return 1;
	}
	if (aTracks != 'A' && aTracks != '0')
	{
		return 0;
	}
	for (int lTrack = 0; lTrack < prLastTrackCount; lTrack++)
	{
		snprintf(aReply + strlen(aReply), aSize - strlen(aReply), "%s%s", lTrack > 0 ? "\n" : "", prLastTracks[lTrack]);
	}
	return 1;
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_Internal_1RTE_1Inquire(JNIEnv *env, jclass aClass, jbyte aDeviceType, jbyte aTracks)
{
	char lCommand[64];
	snprintf(lCommand, sizeof lCommand, "Inquire %c %c", aDeviceType, aTracks);
	pthread_mutex_lock(&prLock);
	int lRead = aDeviceType == HEAD_OCR ? prLastCodeline[0] != '\0' : prLastTrackCount >= 0;
	int lValid = aDeviceType == HEAD_OCR ? 1 : aDeviceType == HEAD_MSR && swipe_tracks_reply(aTracks, prReply, sizeof prReply);
	pthread_mutex_unlock(&prLock);
	stub_code lResult = swipe_command(env, lCommand, lValid);
	if (lResult == OK && !lRead)
	{
		lResult = stub_report(env, E_SW_NO_SERIAL_DATA, "The head asked has read nothing yet");
	}
	if (lResult == OK)
	{
		pthread_mutex_lock(&prLock);
		if (aDeviceType == HEAD_OCR)
		{
			snprintf(prReply, sizeof prReply, "%s", prLastCodeline);
		}
		prReplyItem = aDeviceType == HEAD_OCR ? "RTE_QA_DATA" : "RTE_DATA";
		prReplyFormat = aDeviceType == HEAD_OCR ? "STRUCT" : "STRING_ASCII";
		pthread_mutex_unlock(&prLock);
	}
	return stub_result(env, lResult);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_Internal_1RTE_1OperateLED(JNIEnv *env, jclass aClass,
		jbyte aDeviceType, jbyte aStatus, jbyte aOperation)
{
	char lCommand[64];
	int lValid = swipe_heads_of(aDeviceType) != 0 && strchr("0RAG", aStatus) != NULL && aStatus != 0
			&& (aOperation == 0 || aOperation == 'O' || aOperation == 'B');
	snprintf(lCommand, sizeof lCommand, "OperateLED %c %c %c", aDeviceType, aStatus, aOperation ? aOperation : '-');
	return stub_result(env, swipe_command(env, lCommand, lValid));
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_Internal_1RTE_1OperateBuzzer(JNIEnv *env, jclass aClass, jbyte aTone, jint aTime)
{
	char lCommand[64];
	snprintf(lCommand, sizeof lCommand, "OperateBuzzer %c %d", aTone, aTime);
	return stub_result(env, swipe_command(env, lCommand, (aTone == 'O' || aTone == 'W') && aTime >= 0));
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_Internal_1RTE_1ResetDevice(JNIEnv *env, jclass aClass, jbyte aDeviceType)
{
	char lCommand[64];
	snprintf(lCommand, sizeof lCommand, "ResetDevice %c", aDeviceType);
	stub_code lResult = swipe_command(env, lCommand, 1);
	if (lResult == OK)
	{
		prHeads = ALL_HEADS;
		pthread_mutex_lock(&prLock);
		prResetPending = 1;
		pthread_mutex_unlock(&prLock);
	}
	return stub_result(env, lResult);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_Internal_1GetDataToSend(JNIEnv *env, jclass aClass, jobject aDataToSend)
{
	stub_set_int(env, aDataToSend, "puAAMVA", prAAMVA);
	return stub_result(env, OK);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_Internal_1SetDataToSend(JNIEnv *env, jclass aClass, jobject aDataToSend)
{
	prAAMVA = stub_get_int(env, aDataToSend, "puAAMVA");
	return stub_result(env, OK);
}
