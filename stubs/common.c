/*
 * Stand-in for the device library: helpers shared by the low-level and the high-level stand-in.
 * See common.h.
 */
#include "common.h"

#include <ctype.h>
#include <dirent.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

static const char *prCodeNames[] =
{
	"NO_ERROR_OCCURRED", "ERROR_NOT_INITIALISED", "ERROR_ALREADY_INITIALISED",
	"ERROR_UNKNOWN_DATA_FORMAT", "ERROR_FILE_DOES_NOT_EXIST", "ERROR_READING_FILE",
	"ERROR_WRITING_FILE", "ERROR_PARAMETER_INVALID", "ERROR_INDEX_OUT_OF_BOUNDS",
	"ERROR_DATA_BUFFER_TOO_SMALL", "ERROR_TIMED_OUT",
	"ERROR_READER_NOT_CONNECTED", "ERROR_SW_NO_SERIAL_DATA", "ERROR_SW_COMMAND_PARAMETER_INVALID",
	"ERROR_DECODE_ERROR", "ERROR_INVALID_STATE_CHANGE", "ERROR_NO_DOC_ON_WINDOW", "ERROR_PLUGIN_ERROR"
};

static pthread_mutex_t prLock = PTHREAD_MUTEX_INITIALIZER;
static jobject prErrorHandler = NULL;
static stub_code prLastError = OK;
static char prLastMessage[512] = "";

static FILE *prLogFile = NULL;
static int prLogLevel = 0;
static int prLogMask = 0;

const char *stub_code_name(stub_code aCode)
{
	return prCodeNames[aCode];
}

jobject stub_new(JNIEnv *env, const char *aClass)
{
	jclass lClass = (*env)->FindClass(env, aClass);
	jmethodID lInit = (*env)->GetMethodID(env, lClass, "<init>", "()V");
	return (*env)->NewObject(env, lClass, lInit);
}

jobject stub_enum(JNIEnv *env, const char *aClass, const char *aName)
{
	char lSig[256];
	jclass lClass = (*env)->FindClass(env, aClass);
	snprintf(lSig, sizeof lSig, "L%s;", aClass);
	jfieldID lField = (*env)->GetStaticFieldID(env, lClass, aName, lSig);
	if (lField == NULL)
	{
		(*env)->ExceptionClear(env);
		return NULL;
	}
	return (*env)->GetStaticObjectField(env, lClass, lField);
}

jobject stub_enum_at(JNIEnv *env, const char *aClass, int aOrdinal)
{
	char lSig[256];
	jclass lClass = (*env)->FindClass(env, aClass);
	snprintf(lSig, sizeof lSig, "()[L%s;", aClass);
	jmethodID lValues = (*env)->GetStaticMethodID(env, lClass, "values", lSig);
	jobjectArray lArray = (*env)->CallStaticObjectMethod(env, lClass, lValues);
	if (aOrdinal < 0 || aOrdinal >= (*env)->GetArrayLength(env, lArray))
	{
		return NULL;
	}
	return (*env)->GetObjectArrayElement(env, lArray, aOrdinal);
}

int stub_ordinal(JNIEnv *env, jobject aEnum)
{
	if (aEnum == NULL)
	{
		return -1;
	}
	jclass lClass = (*env)->FindClass(env, "java/lang/Enum");
	jmethodID lOrdinal = (*env)->GetMethodID(env, lClass, "ordinal", "()I");
	return (*env)->CallIntMethod(env, aEnum, lOrdinal);
}

void stub_enum_name(JNIEnv *env, jobject aEnum, char *aOut, size_t aSize)
{
	aOut[0] = '\0';
	if (aEnum == NULL)
	{
		return;
	}
	jclass lClass = (*env)->FindClass(env, "java/lang/Enum");
	jmethodID lName = (*env)->GetMethodID(env, lClass, "name", "()Ljava/lang/String;");
	jstring lString = (*env)->CallObjectMethod(env, aEnum, lName);
	const char *lChars = (*env)->GetStringUTFChars(env, lString, NULL);
	snprintf(aOut, aSize, "%s", lChars);
	(*env)->ReleaseStringUTFChars(env, lString, lChars);
}

jobject stub_result(JNIEnv *env, stub_code aCode)
{
	return stub_enum(env, PKG "ErrorCode", prCodeNames[aCode]);
}

void stub_set_object(JNIEnv *env, jobject aObject, const char *aField, const char *aSig, jobject aValue)
{
	jclass lClass = (*env)->GetObjectClass(env, aObject);
	jfieldID lField = (*env)->GetFieldID(env, lClass, aField, aSig);
	(*env)->SetObjectField(env, aObject, lField, aValue);
}

void stub_set_string(JNIEnv *env, jobject aObject, const char *aField, const char *aValue)
{
	jstring lValue = aValue == NULL ? NULL : (*env)->NewStringUTF(env, aValue);
	stub_set_object(env, aObject, aField, "Ljava/lang/String;", lValue);
}

void stub_set_int(JNIEnv *env, jobject aObject, const char *aField, int aValue)
{
	jclass lClass = (*env)->GetObjectClass(env, aObject);
	(*env)->SetIntField(env, aObject, (*env)->GetFieldID(env, lClass, aField, "I"), aValue);
}

void stub_set_char(JNIEnv *env, jobject aObject, const char *aField, char aValue)
{
	jclass lClass = (*env)->GetObjectClass(env, aObject);
	(*env)->SetCharField(env, aObject, (*env)->GetFieldID(env, lClass, aField, "C"), (jchar) (unsigned char) aValue);
}

void stub_set_bool(JNIEnv *env, jobject aObject, const char *aField, int aValue)
{
	jclass lClass = (*env)->GetObjectClass(env, aObject);
	(*env)->SetBooleanField(env, aObject, (*env)->GetFieldID(env, lClass, aField, "Z"), aValue ? JNI_TRUE : JNI_FALSE);
}

int stub_get_int(JNIEnv *env, jobject aObject, const char *aField)
{
	jclass lClass = (*env)->GetObjectClass(env, aObject);
	return (*env)->GetIntField(env, aObject, (*env)->GetFieldID(env, lClass, aField, "I"));
}

void stub_append(JNIEnv *env, jobject aBuffer, const char *aText)
{
	jclass lClass = (*env)->GetObjectClass(env, aBuffer);
	jmethodID lAppend = (*env)->GetMethodID(env, lClass, "append", "(Ljava/lang/String;)Ljava/lang/StringBuffer;");
	(*env)->CallObjectMethod(env, aBuffer, lAppend, (*env)->NewStringUTF(env, aText));
}

jbyteArray stub_bytes(JNIEnv *env, const void *aData, int aLength)
{
	jbyteArray lArray = (*env)->NewByteArray(env, aLength);
	(*env)->SetByteArrayRegion(env, lArray, 0, aLength, (const jbyte *) aData);
	return lArray;
}

/* A NUL-terminated copy of a Java byte array, which the caller frees. */
char *stub_copy_bytes(JNIEnv *env, jbyteArray aArray, int *aLength)
{
	int lLength = aArray == NULL ? 0 : (*env)->GetArrayLength(env, aArray);
	char *lCopy = malloc(lLength + 1);
	if (lLength > 0)
	{
		(*env)->GetByteArrayRegion(env, aArray, 0, lLength, (jbyte *) lCopy);
	}
	lCopy[lLength] = '\0';
	if (aLength != NULL)
	{
		*aLength = lLength;
	}
	return lCopy;
}

char *stub_copy_string(JNIEnv *env, jstring aString)
{
	if (aString == NULL)
	{
		return strdup("");
	}
	const char *lChars = (*env)->GetStringUTFChars(env, aString, NULL);
	char *lCopy = strdup(lChars);
	(*env)->ReleaseStringUTFChars(env, aString, lChars);
	return lCopy;
}

jobject stub_date(JNIEnv *env, int aDay, int aMonth, int aYear)
{
	jobject lDate = stub_new(env, PKG "Date");
	stub_set_int(env, lDate, "Day", aDay);
	stub_set_int(env, lDate, "Month", aMonth);
	stub_set_int(env, lDate, "Year", aYear);
	return lDate;
}

JNIEnv *stub_attach(JavaVM *aVm)
{
	JNIEnv *env = NULL;
	(*aVm)->AttachCurrentThreadAsDaemon(aVm, (void **) &env, NULL);
	return env;
}

void stub_sleep_ms(int aMillis)
{
	struct timespec lTime = { aMillis / 1000, (aMillis % 1000) * 1000000L };
	nanosleep(&lTime, NULL);
}

/* A handler's exception is printed and cleared, so the caller's next JNI call is allowed. */
void stub_call_done(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env))
	{
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

/* Keeps a handler in its slot as a global reference, dropping the one before. */
void stub_keep(JNIEnv *env, jobject *aSlot, jobject aHandler)
{
	pthread_mutex_lock(&prLock);
	if (*aSlot != NULL)
	{
		(*env)->DeleteGlobalRef(env, *aSlot);
	}
	*aSlot = aHandler == NULL ? NULL : (*env)->NewGlobalRef(env, aHandler);
	pthread_mutex_unlock(&prLock);
}

/* The handler in the slot as a local reference, or NULL when none is kept. */
jobject stub_handler(JNIEnv *env, jobject *aSlot)
{
	pthread_mutex_lock(&prLock);
	jobject lHandler = *aSlot == NULL ? NULL : (*env)->NewLocalRef(env, *aSlot);
	pthread_mutex_unlock(&prLock);
	return lHandler;
}

/* Hands the event to the EventHandler in the slot, if one is kept. */
void stub_event(JNIEnv *env, jobject *aSlot, const char *aEvent)
{
	jobject lHandler = stub_handler(env, aSlot);
	if (lHandler != NULL)
	{
		jmethodID lMethod = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, lHandler), "OnFullPageReaderEvent",
				"(L" PKG "FullPage/EventCode;)V");
		(*env)->CallVoidMethod(env, lHandler, lMethod, stub_enum(env, PKG "FullPage/EventCode", aEvent));
		stub_call_done(env);
		(*env)->DeleteLocalRef(env, lHandler);
	}
}

void stub_set_error_handler(JNIEnv *env, jobject aHandler)
{
	stub_keep(env, &prErrorHandler, aHandler);
}

/* Keeps the error as the last one and hands it to the error handler, if one is set. */
stub_code stub_report(JNIEnv *env, stub_code aCode, const char *aMessage)
{
	pthread_mutex_lock(&prLock);
	prLastError = aCode;
	snprintf(prLastMessage, sizeof prLastMessage, "%s", aMessage);
	pthread_mutex_unlock(&prLock);
	jobject lHandler = stub_handler(env, &prErrorHandler);
	if (lHandler != NULL)
	{
		jclass lClass = (*env)->GetObjectClass(env, lHandler);
		jmethodID lMethod = (*env)->GetMethodID(env, lClass, "OnMMMReaderError", "(L" PKG "ErrorCode;Ljava/lang/String;)V");
		(*env)->CallVoidMethod(env, lHandler, lMethod, stub_result(env, aCode), (*env)->NewStringUTF(env, aMessage));
		stub_call_done(env);
		(*env)->DeleteLocalRef(env, lHandler);
	}
	return aCode;
}

stub_code stub_last_error(char *aMessage, size_t aSize)
{
	pthread_mutex_lock(&prLock);
	stub_code lCode = prLastError;
	snprintf(aMessage, aSize, "%s", prLastMessage);
	pthread_mutex_unlock(&prLock);
	return lCode;
}

/* Reads an ErrorCode name as text: ERROR_NOT_INITIALISED gives "Not initialised". */
void stub_error_text(const char *aName, char *aOut, size_t aSize)
{
	const char *lName = strncmp(aName, "ERROR_", 6) == 0 ? aName + 6 : aName;
	size_t lLoop;
	for (lLoop = 0; lName[lLoop] != '\0' && lLoop + 1 < aSize; lLoop++)
	{
		char lChar = lName[lLoop] == '_' ? ' ' : lName[lLoop];
		aOut[lLoop] = lLoop == 0 ? lChar : (char) tolower((unsigned char) lChar);
	}
	aOut[lLoop] = '\0';
}

jobject stub_error_message(JNIEnv *env, jobject aErrorCode, jobject aBuffer)
{
	char lName[128];
	char lText[128];
	if (aErrorCode == NULL || aBuffer == NULL)
	{
		return stub_result(env, stub_report(env, E_PARAMETER_INVALID, "No error code or no buffer given"));
	}
	stub_enum_name(env, aErrorCode, lName, sizeof lName);
	stub_error_text(lName, lText, sizeof lText);
	stub_append(env, aBuffer, lText);
	return stub_result(env, OK);
}

jobject stub_config_dir(JNIEnv *env, const char *aSetting, jobject aBuffer)
{
	const char *lDir = getenv(aSetting);
	char lMessage[128];
	if (lDir == NULL || lDir[0] == '\0')
	{
		snprintf(lMessage, sizeof lMessage, "The setting %s is not set", aSetting);
		return stub_result(env, stub_report(env, E_FILE_DOES_NOT_EXIST, lMessage));
	}
	stub_append(env, aBuffer, lDir);
	return stub_result(env, OK);
}

stub_code stub_log_init(int aEnabled, int aLevel, int aMask, const char *aFile)
{
	stub_log_shutdown();
	prLogLevel = aLevel;
	prLogMask = aMask;
	if (aEnabled)
	{
		prLogFile = fopen(aFile, "a");
		if (prLogFile == NULL)
		{
			return E_WRITING_FILE;
		}
	}
	return OK;
}

/* Writes a line when logging is on, the level is within the set level and the masks meet. */
stub_code stub_log(int aLevel, int aMask, const char *aLocation, const char *aMessage)
{
	if (prLogFile != NULL && aLevel <= prLogLevel && (aMask & prLogMask) != 0)
	{
		fprintf(prLogFile, "%s%s\n", aLocation, aMessage);
		fflush(prLogFile);
	}
	return OK;
}

jobject stub_log_init_java(JNIEnv *env, jboolean aEnabled, jint aLevel, jint aMask, jstring aFile)
{
	char *lFile = stub_copy_string(env, aFile);
	stub_code lResult = stub_log_init(aEnabled, aLevel, aMask, lFile);
	free(lFile);
	if (lResult != OK)
	{
		stub_report(env, lResult, "The log file can't be opened for writing");
	}
	return stub_result(env, lResult);
}

jobject stub_log_java(JNIEnv *env, jint aLevel, jint aMask, jstring aLocation, jstring aMessage)
{
	char *lLocation = stub_copy_string(env, aLocation);
	char *lMessage = stub_copy_string(env, aMessage);
	stub_code lResult = stub_log(aLevel, aMask, lLocation, lMessage);
	free(lLocation);
	free(lMessage);
	return stub_result(env, lResult);
}

void stub_log_settings(int *aLevel, int *aMask)
{
	*aLevel = prLogLevel;
	*aMask = prLogMask;
}

stub_code stub_log_shutdown(void)
{
	if (prLogFile != NULL)
	{
		fclose(prLogFile);
		prLogFile = NULL;
	}
	return OK;
}

/* The whole file, NUL-terminated, which the caller frees; NULL when it is no file that can be read. */
char *stub_read_file(const char *aPath, int *aLength)
{
	struct stat lStat;
	FILE *lFile = stat(aPath, &lStat) == 0 && S_ISREG(lStat.st_mode) ? fopen(aPath, "rb") : NULL;
	if (lFile == NULL)
	{
		return NULL;
	}
	fseek(lFile, 0, SEEK_END);
	long lSize = ftell(lFile);
	fseek(lFile, 0, SEEK_SET);
	char *lData = malloc(lSize + 1);
	*aLength = (int) fread(lData, 1, lSize, lFile);
	lData[*aLength] = '\0';
	fclose(lFile);
	return lData;
}

/* The text's length without the line ends after it. */
int stub_without_line_end(const char *aText, int aLength)
{
	while (aLength > 0 && (aText[aLength - 1] == '\n' || aText[aLength - 1] == '\r'))
	{
		aLength--;
	}
	return aLength;
}

const char *stub_extension(const char *aName)
{
	const char *lDot = strrchr(aName, '.');
	return lDot == NULL ? "" : lDot + 1;
}

/* The first entry of the folder in name order, leaving out names that begin with a dot, and
 * folders too when only files are asked for. */
int stub_next_file(const char *aDir, char *aName, size_t aSize, int aFilesOnly)
{
	DIR *lDir = opendir(aDir);
	struct dirent *lEntry;
	struct stat lStat;
	char lPath[8200];
	int lFound = 0;
	if (lDir == NULL)
	{
		return 0;
	}
	while ((lEntry = readdir(lDir)) != NULL)
	{
		snprintf(lPath, sizeof lPath, "%s/%s", aDir, lEntry->d_name);
		int lFolder = aFilesOnly && stat(lPath, &lStat) == 0 && S_ISDIR(lStat.st_mode);
		if (lEntry->d_name[0] != '.' && !lFolder && (!lFound || strcmp(lEntry->d_name, aName) < 0))
		{
			snprintf(aName, aSize, "%s", lEntry->d_name);
			lFound = 1;
		}
	}
	closedir(lDir);
	return lFound;
}

/* Splits the text in place into lines (LF or CR LF), leaving out empty lines at the end. */
int stub_split_lines(char *aText, char **aLines, int aMax)
{
	int lCount = 0;
	char *lLine = aText;
	while (*lLine != '\0')
	{
		char *lEnd = lLine + strcspn(lLine, "\n");
		char lNext = *lEnd;
		*lEnd = '\0';
		if (lEnd > lLine && lEnd[-1] == '\r')
		{
			lEnd[-1] = '\0';
		}
		if (lCount < aMax)
		{
			aLines[lCount] = lLine;
		}
		lCount++;
		lLine = lNext == '\0' ? lEnd : lEnd + 1;
	}
	while (lCount > 0 && lCount <= aMax && aLines[lCount - 1][0] == '\0')
	{
		lCount--;
	}
	return lCount;
}
