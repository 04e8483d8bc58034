/*
 * Stand-in for the device library: the ICAO 9303 codeline decoder (two lines of 44 or of 36
 * characters, or three of 30), shared by both stand-ins.
 */
#ifndef STUB_CODELINE_H
#define STUB_CODELINE_H

#include <jni.h>

#define CODELINE_MAX_CHECKS 5

typedef struct codeline_s
{
	int puLineCount;
	int puLength;
	char puLines[3][45];
} codeline_t;

typedef struct
{
	int puLine;
	int puType;
	int puPos;
	char puRead;
	char puExpected;
} codeline_check_t;

typedef enum
{
	CF_DOC_ID, CF_ISSUING_STATE, CF_DOC_NUMBER, CF_DOC_NUMBER_CHECK
} codeline_field_t;

int codeline_char_ok(char aChar);
int codeline_parse(const char *aText, codeline_t *aCodeline);
int codeline_checks(const codeline_t *aCodeline, codeline_check_t *aChecks);
int codeline_all_valid(const codeline_t *aCodeline);
void codeline_field(const codeline_t *aCodeline, codeline_field_t aField, char *aOut);
jobject codeline_to_java(JNIEnv *env, const codeline_t *aCodeline);

#endif
