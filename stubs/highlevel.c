/*
 * Stand-in for the high-level device library (the page reader's library): the natives of
 * FullPage.Reader for the reader's life and state, its settings, logging and errors, its
 * scanners and the data of the last read. The document itself is read by page.c.
 */
#include "common.h"
#include "highlevel.h"
#include "tracks.h"
#include "com_quaranix_readers_FullPage_Reader.h"

#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define MAX_ITEMS 64
#define SETTINGS_FILE "ReaderSettings.txt"

typedef struct
{
	int puType;
	char *puData;
	int puLength;
} item_t;

/* The settings take their defaults at each Initialise, in reader_load_settings. */
int prDataToSend;
int prImageFormat;
int prReaderState = STATE_NOT_INITIALISED;
char prScanner[4096] = "";

static pthread_mutex_t prLock = PTHREAD_MUTEX_INITIALIZER;
static jobject prDataHandler = NULL;
static jobject prEventHandler = NULL;
static int prSwipeAAMVA;
static item_t prItems[MAX_ITEMS];
static int prItemCount = 0;

void reader_event(JNIEnv *env, const char *aEvent)
{
	stub_event(env, &prEventHandler, aEvent);
}

/* Keeps the item until the next read or ClearData, and hands it to the data handler. */
void reader_send(JNIEnv *env, const char *aDataType, const void *aData, int aLength)
{
	jobject lType = stub_enum(env, FULLPAGE "DataType", aDataType);
	pthread_mutex_lock(&prLock);
	if (prItemCount < MAX_ITEMS)
	{
		prItems[prItemCount].puType = stub_ordinal(env, lType);
		prItems[prItemCount].puData = malloc(aLength + 1);
		memcpy(prItems[prItemCount].puData, aData, aLength);
		prItems[prItemCount++].puLength = aLength;
	}
	pthread_mutex_unlock(&prLock);
	jobject lHandler = stub_handler(env, &prDataHandler);
	if (lHandler != NULL)
	{
		jmethodID lMethod = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, lHandler), "OnFullPageReaderData",
				"(L" FULLPAGE "DataType;I[B)V");
		(*env)->CallVoidMethod(env, lHandler, lMethod, lType, aLength, stub_bytes(env, aData, aLength));
		stub_call_done(env);
	}
}

void reader_clear_items(void)
{
	pthread_mutex_lock(&prLock);
	for (int lLoop = 0; lLoop < prItemCount; lLoop++)
	{
		free(prItems[lLoop].puData);
	}
	prItemCount = 0;
	pthread_mutex_unlock(&prLock);
}

int reader_ready(JNIEnv *env, jobject *aResult)
{
	if (prReaderState == STATE_NOT_INITIALISED)
	{
		*aResult = stub_result(env, stub_report(env, E_NOT_INITIALISED, "The page reader is not initialised"));
		return 0;
	}
	return 1;
}

static void reader_settings_path(char *aPath, size_t aSize)
{
	const char *lDir = getenv(SETTING_CONFIG_DIR);
	snprintf(aPath, aSize, "%s/%s", lDir == NULL ? "." : lDir, SETTINGS_FILE);
}

/* The settings start from their defaults, then what SaveSettings wrote, when it is there. */
static void reader_load_settings(void)
{
	char lPath[4200];
	char lLine[512];
	prDataToSend = SS_CODELINE;
	prImageFormat = 1;
	prSwipeAAMVA = 1;
	plugins_defaults();
	reader_settings_path(lPath, sizeof lPath);
	FILE *lFile = fopen(lPath, "r");
	if (lFile == NULL)
	{
		return;
	}
	while (fgets(lLine, sizeof lLine, lFile) != NULL)
	{
		sscanf(lLine, "DataToSend=%i", &prDataToSend);
		sscanf(lLine, "ImageFormat=%d", &prImageFormat);
		sscanf(lLine, "SwipeAAMVA=%d", &prSwipeAAMVA);
		plugins_load(lLine);
	}
	fclose(lFile);
}

/* The setting's n-th scanner folder and its folder name; 0 past the last. */
static int reader_scanner_at(int aIndex, char *aDir, size_t aSize, const char **aName)
{
	const char *lDirs = getenv(SETTING_SCANNER_DIRS);
	for (lDirs = lDirs == NULL ? "" : lDirs; aIndex > 0 && *lDirs != '\0'; aIndex--)
	{
		lDirs += strcspn(lDirs, ":");
		lDirs += *lDirs == ':';
	}
	snprintf(aDir, aSize, "%.*s", (int) strcspn(lDirs, ":"), lDirs);
	*aName = strrchr(aDir, '/') == NULL ? aDir : strrchr(aDir, '/') + 1;
	return *lDirs != '\0';
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_InternalInitialise(JNIEnv *env, jobject aThis,
		jobject aDataCallback, jobject aEventCallback, jobject aErrorCallback, jobject aCertCallback,
		jboolean aProcessMessages, jboolean aProcessInputMessages, jint aParam)
{
	if (prReaderState != STATE_NOT_INITIALISED)
	{
		return stub_result(env, stub_report(env, E_ALREADY_INITIALISED, "The page reader is already initialised"));
	}
	stub_set_error_handler(env, aErrorCallback);
	stub_keep(env, &prDataHandler, aDataCallback);
	stub_keep(env, &prEventHandler, aEventCallback);
	stub_keep(env, &prCertHandler, aCertCallback);
	reader_load_settings();
	reader_event(env, "SETTINGS_INITIALISED");
	reader_event(env, "PLUGINS_INITIALISED");
	if (prScanner[0] == '\0')
	{
		const char *lName;
		reader_scanner_at(0, prScanner, sizeof prScanner, &lName);
	}
	prReaderState = STATE_ENABLED;
	page_start(env);
	return stub_result(env, OK);
}

JNIEXPORT jint JNICALL Java_com_quaranix_readers_FullPage_Reader_GetErrorCodeCount(JNIEnv *env, jobject aThis)
{
	return STUB_ERROR_CODE_COUNT;
}

JNIEXPORT jint JNICALL Java_com_quaranix_readers_FullPage_Reader_GetEventCodeCount(JNIEnv *env, jobject aThis)
{
	return STUB_EVENT_CODE_COUNT;
}

JNIEXPORT jint JNICALL Java_com_quaranix_readers_FullPage_Reader_GetDataTypeCount(JNIEnv *env, jobject aThis)
{
	return STUB_DATA_TYPE_COUNT;
}

JNIEXPORT jint JNICALL Java_com_quaranix_readers_FullPage_Reader_CompareSettingsSize(JNIEnv *env, jobject aThis)
{
	return 0;
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_Shutdown(JNIEnv *env, jobject aThis)
{
	REQUIRE_INITIALISED();
	page_stop();
	prReaderState = STATE_NOT_INITIALISED;
	stub_keep(env, &prDataHandler, NULL);
	stub_keep(env, &prEventHandler, NULL);
	stub_keep(env, &prCertHandler, NULL);
	stub_keep(env, &prImageHandler, NULL);
	stub_keep(env, &prResultsHandler, NULL);
	stub_keep(env, &prSignHandler, NULL);
	stub_set_error_handler(env, NULL);
	return stub_result(env, OK);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_Reset(JNIEnv *env, jobject aThis)
{
	REQUIRE_INITIALISED();
	reader_clear_items();
	plugins_clear();
	prReaderState = STATE_ENABLED;
	return stub_result(env, OK);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_GetState(JNIEnv *env, jobject aThis)
{
	return stub_enum_at(env, FULLPAGE "ReaderState", prReaderState);
}

/* The reader can be put in READER_ENABLED, READER_DISABLED or READER_ASLEEP. */
JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_SetState(JNIEnv *env, jobject aThis, jobject aState, jboolean aForce)
{
	REQUIRE_INITIALISED();
	int lState = stub_ordinal(env, aState);
	if (lState != STATE_ENABLED && lState != STATE_DISABLED && lState != STATE_ASLEEP)
	{
		return stub_result(env, stub_report(env, E_INVALID_STATE_CHANGE, "The reader can't be put in that state"));
	}
	prReaderState = lState;
	reader_event(env, "READER_STATE_CHANGED");
	return stub_result(env, OK);
}

JNIEXPORT jboolean JNICALL Java_com_quaranix_readers_FullPage_Reader_IsInitialised(JNIEnv *env, jobject aThis)
{
	return prReaderState != STATE_NOT_INITIALISED;
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_WaitForDocumentOnWindow(JNIEnv *env, jobject aThis, jint aTimeout)
{
	char lPath[8200];
	REQUIRE_INITIALISED();
	for (int lWaited = 0; !page_document(lPath, sizeof lPath); lWaited += 50)
	{
		if (lWaited >= aTimeout)
		{
			return stub_result(env, stub_report(env, E_TIMED_OUT, "No document was put on the window in time"));
		}
		stub_sleep_ms(50);
	}
	return stub_result(env, OK);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_ReadDocument(JNIEnv *env, jobject aThis)
{
	char lPath[8200];
	REQUIRE_INITIALISED();
	if (!page_document(lPath, sizeof lPath))
	{
		return stub_result(env, stub_report(env, E_NO_DOC_ON_WINDOW, "There is no document on the window"));
	}
	page_read(env, lPath);
	return stub_result(env, OK);
}

JNIEXPORT jboolean JNICALL Java_com_quaranix_readers_FullPage_Reader_IsDocumentOnWindow(JNIEnv *env, jobject aThis)
{
	char lPath[8200];
	return prReaderState != STATE_NOT_INITIALISED && page_document(lPath, sizeof lPath);
}

/* The n-th kept item of the type; an item not read gives ERROR_INDEX_OUT_OF_BOUNDS. */
static jobject reader_get(JNIEnv *env, jobject aDataType, jbyteArray aData, jintArray aLength, jint aIndex)
{
	REQUIRE_INITIALISED();
	int lType = stub_ordinal(env, aDataType);
	int lFound = -1;
	stub_code lResult = E_INDEX_OUT_OF_BOUNDS;
	pthread_mutex_lock(&prLock);
	for (int lLoop = 0, lSeen = 0; lLoop < prItemCount && lFound < 0; lLoop++)
	{
		if (prItems[lLoop].puType == lType && lSeen++ == aIndex)
		{
			lFound = lLoop;
		}
	}
	if (lFound >= 0)
	{
		jint lLength = prItems[lFound].puLength;
		lResult = aData != NULL && (*env)->GetArrayLength(env, aData) < lLength ? E_DATA_BUFFER_TOO_SMALL : OK;
		if (aData != NULL && lResult == OK)
		{
			(*env)->SetByteArrayRegion(env, aData, 0, lLength, (const jbyte *) prItems[lFound].puData);
		}
		(*env)->SetIntArrayRegion(env, aLength, 0, 1, &lLength);
	}
	pthread_mutex_unlock(&prLock);
	if (lResult != OK)
	{
		stub_report(env, lResult, lResult == E_DATA_BUFFER_TOO_SMALL ? "The buffer is too small for the data" : "That item was not read");
	}
	return stub_result(env, lResult);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_GetDataLength__Lcom_quaranix_readers_FullPage_DataType_2_3I(JNIEnv *env, jobject aThis,
		jobject aDataType, jintArray aLength)
{
	return reader_get(env, aDataType, NULL, aLength, 0);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_GetData__Lcom_quaranix_readers_FullPage_DataType_2_3B_3I(JNIEnv *env, jobject aThis,
		jobject aDataType, jbyteArray aData, jintArray aLength)
{
	return reader_get(env, aDataType, aData, aLength, 0);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_GetDataLength__Lcom_quaranix_readers_FullPage_DataType_2_3II(JNIEnv *env, jobject aThis,
		jobject aDataType, jintArray aLength, jint aIndex)
{
	return reader_get(env, aDataType, NULL, aLength, aIndex);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_GetData__Lcom_quaranix_readers_FullPage_DataType_2_3B_3II(JNIEnv *env, jobject aThis,
		jobject aDataType, jbyteArray aData, jintArray aLength, jint aIndex)
{
	return reader_get(env, aDataType, aData, aLength, aIndex);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_ClearData(JNIEnv *env, jobject aThis)
{
	REQUIRE_INITIALISED();
	reader_clear_items();
	return stub_result(env, OK);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_EnableLogging(JNIEnv *env, jobject aThis,
		jboolean aEnable, jint aLevel, jint aMaxFiles, jstring aFileName)
{
	REQUIRE_INITIALISED();
	return stub_log_init_java(env, aEnable, aLevel, -1, aFileName);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_GetLastError(JNIEnv *env, jobject aThis, jobjectArray aErrorCode, jobject aMessage)
{
	char lMessage[512];
	stub_code lCode = stub_last_error(lMessage, sizeof lMessage);
	(*env)->SetObjectArrayElement(env, aErrorCode, 0, stub_result(env, lCode));
	stub_append(env, aMessage, lMessage);
	return stub_result(env, OK);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_LogMessage(JNIEnv *env, jobject aThis,
		jint aLevel, jint aCategory, jstring aLocation, jstring aMessage)
{
	return stub_log_java(env, aLevel, aCategory, aLocation, aMessage);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_GetErrorMessage(JNIEnv *env, jobject aThis, jobject aErrorCode, jobject aMessage)
{
	return stub_error_message(env, aErrorCode, aMessage);
}

/* Writes the data-to-send bits, the image format, the swipe setting and the plugins' switches. */
JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_SaveSettings(JNIEnv *env, jobject aThis)
{
	char lPath[4200];
	REQUIRE_INITIALISED();
	reader_settings_path(lPath, sizeof lPath);
	FILE *lFile = fopen(lPath, "w");
	if (lFile == NULL)
	{
		return stub_result(env, stub_report(env, E_WRITING_FILE, "The settings file can't be written"));
	}
	fprintf(lFile, "DataToSend=0x%08x\nImageFormat=%d\nSwipeAAMVA=%d\n", prDataToSend, prImageFormat, prSwipeAAMVA);
	plugins_save(lFile);
	fclose(lFile);
	return stub_result(env, OK);
}

/* Sets the bits given when aValue is not 0, clears them when it is. */
JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_SetDataToSend(JNIEnv *env, jobject aThis, jint aDataType, jint aValue)
{
	REQUIRE_INITIALISED();
	prDataToSend = aValue != 0 ? (prDataToSend | aDataType) : (prDataToSend & ~aDataType);
	return stub_result(env, OK);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_SetImageFormatSetting(JNIEnv *env, jobject aThis, jobject aFormat)
{
	REQUIRE_INITIALISED();
	prImageFormat = stub_ordinal(env, aFormat);
	return stub_result(env, OK);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_GetImageFormatSetting(JNIEnv *env, jobject aThis, jobjectArray aFormat)
{
	REQUIRE_INITIALISED();
	(*env)->SetObjectArrayElement(env, aFormat, 0, stub_enum_at(env, FULLPAGE "ImageFormat", prImageFormat));
	return stub_result(env, OK);
}

/* The scanner folders of the setting that exist, by folder name, separated by commas. */
JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_GetConnectedScanners(JNIEnv *env, jobject aThis, jobject aScanners, jintArray aCount)
{
	REQUIRE_INITIALISED();
	char lDir[4096];
	const char *lName;
	struct stat lStat;
	jint lCount = 0;
	for (int lIndex = 0; reader_scanner_at(lIndex, lDir, sizeof lDir, &lName); lIndex++)
	{
		if (stat(lDir, &lStat) == 0 && S_ISDIR(lStat.st_mode))
		{
			stub_append(env, aScanners, lCount++ > 0 ? "," : "");
			stub_append(env, aScanners, lName);
		}
	}
	(*env)->SetIntArrayRegion(env, aCount, 0, 1, &lCount);
	return stub_result(env, OK);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_SelectScanner(JNIEnv *env, jobject aThis, jstring aScannerName)
{
	REQUIRE_INITIALISED();
	char *lWanted = stub_copy_string(env, aScannerName);
	char lDir[4096];
	const char *lName;
	int lFound = 0;
	for (int lIndex = 0; !lFound && reader_scanner_at(lIndex, lDir, sizeof lDir, &lName); lIndex++)
	{
		if (strcmp(lName, lWanted) == 0)
		{
			snprintf(prScanner, sizeof prScanner, "%s", lDir);
			lFound = 1;
		}
	}
	free(lWanted);
	return stub_result(env, lFound ? OK : stub_report(env, E_PARAMETER_INVALID, "No scanner has that name"));
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_GetConfigDir(JNIEnv *env, jobject aThis, jobject aConfigDir)
{
	REQUIRE_INITIALISED();
	return stub_config_dir(env, SETTING_CONFIG_DIR, aConfigDir);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_GetDataDir(JNIEnv *env, jobject aThis, jobject aDataDir)
{
	REQUIRE_INITIALISED();
	return stub_config_dir(env, SETTING_DATA_DIR, aDataDir);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_GetSwipeDataToSend(JNIEnv *env, jobject aThis, jobject aDataToSend)
{
	REQUIRE_INITIALISED();
	stub_set_int(env, aDataToSend, "puAAMVA", prSwipeAAMVA);
	return stub_result(env, OK);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_SetSwipeDataToSend(JNIEnv *env, jobject aThis, jobject aDataToSend)
{
	REQUIRE_INITIALISED();
	prSwipeAAMVA = stub_get_int(env, aDataToSend, "puAAMVA");
	return stub_result(env, OK);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_ConstructMsrData(JNIEnv *env, jobject aThis, jbyteArray aData)
{
	return tracks_msr_to_java(env, aData);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_SetAuthenticationCallbacks(JNIEnv *env, jobject aThis,
		jobject aImageCallback, jobject aResultsCallback)
{
	REQUIRE_INITIALISED();
	stub_keep(env, &prImageHandler, aImageCallback);
	stub_keep(env, &prResultsHandler, aResultsCallback);
	return stub_result(env, OK);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_SetSignRequestCallback(JNIEnv *env, jobject aThis, jobject aSignRequestCallback)
{
	REQUIRE_INITIALISED();
	stub_keep(env, &prSignHandler, aSignRequestCallback);
	return stub_result(env, OK);
}
