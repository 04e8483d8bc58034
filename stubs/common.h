/*
 * Stand-in for the device library: helpers shared by the low-level and the high-level stand-in
 * (JNI field access, enum lookup, error reporting, logging, settings). Each library compiles
 * its own copy, so each keeps its own error handler and log.
 */
#ifndef STUB_COMMON_H
#define STUB_COMMON_H

#include <jni.h>
#include <stddef.h>

#define PKG "com/quaranix/readers/"

/* The stand-in's own counts; they match the Java enums of this jar. */
#define STUB_ERROR_CODE_COUNT 147
#define STUB_EVENT_CODE_COUNT 33
#define STUB_DATA_TYPE_COUNT 77

/* Settings: environment variables naming the simulated devices' folders. */
#define SETTING_CONFIG_DIR "READER_CONFIG_DIR"
#define SETTING_SWIPE_DIR "READER_SWIPE_DIR"
#define SETTING_SCANNER_DIRS "READER_SCANNER_DIRS"
#define SETTING_DATA_DIR "READER_DATA_DIR"

/* The error codes the stand-in gives; stub_code_name() holds their ErrorCode names. */
typedef enum
{
	OK,
	E_NOT_INITIALISED,
	E_ALREADY_INITIALISED,
	E_UNKNOWN_DATA_FORMAT,
	E_FILE_DOES_NOT_EXIST,
	E_READING_FILE,
	E_WRITING_FILE,
	E_PARAMETER_INVALID,
	E_INDEX_OUT_OF_BOUNDS,
	E_DATA_BUFFER_TOO_SMALL,
	E_TIMED_OUT,
	E_READER_NOT_CONNECTED,
	E_SW_NO_SERIAL_DATA,
	E_SW_COMMAND_PARAMETER_INVALID,
	E_DECODE_ERROR,
	E_INVALID_STATE_CHANGE,
	E_NO_DOC_ON_WINDOW,
	E_PLUGIN_ERROR
} stub_code;

const char *stub_code_name(stub_code aCode);

/* Objects, fields and enums */
jobject stub_new(JNIEnv *env, const char *aClass);
jobject stub_enum(JNIEnv *env, const char *aClass, const char *aName);
jobject stub_enum_at(JNIEnv *env, const char *aClass, int aOrdinal);
int stub_ordinal(JNIEnv *env, jobject aEnum);
void stub_enum_name(JNIEnv *env, jobject aEnum, char *aOut, size_t aSize);
jobject stub_result(JNIEnv *env, stub_code aCode);
void stub_set_string(JNIEnv *env, jobject aObject, const char *aField, const char *aValue);
void stub_set_int(JNIEnv *env, jobject aObject, const char *aField, int aValue);
void stub_set_char(JNIEnv *env, jobject aObject, const char *aField, char aValue);
void stub_set_bool(JNIEnv *env, jobject aObject, const char *aField, int aValue);
void stub_set_object(JNIEnv *env, jobject aObject, const char *aField, const char *aSig, jobject aValue);
int stub_get_int(JNIEnv *env, jobject aObject, const char *aField);
void stub_append(JNIEnv *env, jobject aBuffer, const char *aText);
jbyteArray stub_bytes(JNIEnv *env, const void *aData, int aLength);
char *stub_copy_bytes(JNIEnv *env, jbyteArray aArray, int *aLength);
char *stub_copy_string(JNIEnv *env, jstring aString);
jobject stub_date(JNIEnv *env, int aDay, int aMonth, int aYear);

/* Threads */
JNIEnv *stub_attach(JavaVM *aVm);
void stub_sleep_ms(int aMillis);
void stub_call_done(JNIEnv *env);

/* Error handler and error texts */
void stub_keep(JNIEnv *env, jobject *aSlot, jobject aHandler);
jobject stub_handler(JNIEnv *env, jobject *aSlot);
void stub_event(JNIEnv *env, jobject *aSlot, const char *aEvent);
void stub_set_error_handler(JNIEnv *env, jobject aHandler);
stub_code stub_report(JNIEnv *env, stub_code aCode, const char *aMessage);
stub_code stub_last_error(char *aMessage, size_t aSize);
void stub_error_text(const char *aName, char *aOut, size_t aSize);
jobject stub_error_message(JNIEnv *env, jobject aErrorCode, jobject aBuffer);
jobject stub_config_dir(JNIEnv *env, const char *aSetting, jobject aBuffer);

/* Logging */
stub_code stub_log_init(int aEnabled, int aLevel, int aMask, const char *aFile);
stub_code stub_log(int aLevel, int aMask, const char *aLocation, const char *aMessage);
jobject stub_log_init_java(JNIEnv *env, jboolean aEnabled, jint aLevel, jint aMask, jstring aFile);
jobject stub_log_java(JNIEnv *env, jint aLevel, jint aMask, jstring aLocation, jstring aMessage);
void stub_log_settings(int *aLevel, int *aMask);
stub_code stub_log_shutdown(void);

/* Files */
char *stub_read_file(const char *aPath, int *aLength);
int stub_without_line_end(const char *aText, int aLength);
const char *stub_extension(const char *aName);
int stub_next_file(const char *aDir, char *aName, size_t aSize, int aFilesOnly);
int stub_split_lines(char *aText, char **aLines, int aMax);

#endif
