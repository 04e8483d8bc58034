/*
 * Stand-in for the device library: the ICAO 9303 codeline decoder behind
 * Marshal.ConstructCodelineData, shared by both stand-ins.
 */
#include "codeline.h"
#include "common.h"
#include "com_quaranix_readers_interop_Marshal.h"

#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct
{
	int puLine;
	int puStart;
	int puLength;
} span_t;

typedef struct
{
	int puLineCount;
	int puLength;
	span_t puName, puNumber, puNationality, puBirth, puSex, puExpiry, puOptional1, puOptional2;
	int puOptionalChecked;
	span_t puOverall;
	span_t puComposite[4];
} layout_t;

static const layout_t prLayouts[] =
{
	{ 2, 44, {0, 5, 39}, {1, 0, 9}, {1, 10, 3}, {1, 13, 6}, {1, 20, 1}, {1, 21, 6}, {1, 28, 14}, {-1, 0, 0}, 1,
		{1, 43, 1}, {{1, 0, 10}, {1, 13, 7}, {1, 21, 22}, {-1, 0, 0}} },
	{ 2, 36, {0, 5, 31}, {1, 0, 9}, {1, 10, 3}, {1, 13, 6}, {1, 20, 1}, {1, 21, 6}, {1, 28, 7}, {-1, 0, 0}, 0,
		{1, 35, 1}, {{1, 0, 10}, {1, 13, 7}, {1, 21, 14}, {-1, 0, 0}} },
	{ 3, 30, {2, 0, 30}, {0, 5, 9}, {1, 15, 3}, {1, 0, 6}, {1, 7, 1}, {1, 8, 6}, {0, 15, 15}, {1, 18, 11}, 0,
		{1, 29, 1}, {{0, 5, 25}, {1, 0, 7}, {1, 8, 7}, {1, 18, 11}} }
};

static const layout_t *codeline_layout(const codeline_t *aCodeline)
{
	for (int lLoop = 0; lLoop < 3; lLoop++)
	{
		if (prLayouts[lLoop].puLineCount == aCodeline->puLineCount && prLayouts[lLoop].puLength == aCodeline->puLength)
		{
			return &prLayouts[lLoop];
		}
	}
	return NULL;
}

int codeline_char_ok(char aChar)
{
	return (aChar >= 'A' && aChar <= 'Z') || (aChar >= '0' && aChar <= '9') || aChar == '<';
}

/* Takes the text's non-empty lines (trailing blanks trimmed); 1 when they form a known shape. */
int codeline_parse(const char *aText, codeline_t *aCodeline)
{
	char *lCopy = strdup(aText);
	char *lLines[8];
	int lCount = stub_split_lines(lCopy, lLines, 8);
	int lOk = lCount <= 8;
	memset(aCodeline, 0, sizeof *aCodeline);
	for (int lLoop = 0; lOk && lLoop < lCount; lLoop++)
	{
		size_t lLength = strlen(lLines[lLoop]);
		while (lLength > 0 && isspace((unsigned char) lLines[lLoop][lLength - 1]))
		{
			lLines[lLoop][--lLength] = '\0';
		}
		if (lLength == 0)
		{
			continue;
		}
		lOk = aCodeline->puLineCount < 3 && lLength <= 44
				&& (aCodeline->puLineCount == 0 || (int) lLength == aCodeline->puLength);
		for (size_t lChar = 0; lOk && lChar < lLength; lChar++)
		{
			lOk = codeline_char_ok(lLines[lLoop][lChar]);
		}
		if (lOk)
		{
			strcpy(aCodeline->puLines[aCodeline->puLineCount++], lLines[lLoop]);
			aCodeline->puLength = (int) lLength;
		}
	}
	free(lCopy);
	return lOk && codeline_layout(aCodeline) != NULL;
}

static int codeline_value(char aChar)
{
	if (aChar >= '0' && aChar <= '9')
	{
		return aChar - '0';
	}
	return aChar >= 'A' && aChar <= 'Z' ? aChar - 'A' + 10 : 0;
}

/* The 7-3-1 weighted check digit over the spans, the weights running on from span to span. */
static char codeline_check_digit(const codeline_t *aCodeline, const span_t *aSpans, int aCount)
{
	static const int lWeights[3] = { 7, 3, 1 };
	int lSum = 0;
	int lIndex = 0;
	for (int lSpan = 0; lSpan < aCount && aSpans[lSpan].puLine >= 0; lSpan++)
	{
		for (int lChar = 0; lChar < aSpans[lSpan].puLength; lChar++)
		{
			lSum += codeline_value(aCodeline->puLines[aSpans[lSpan].puLine][aSpans[lSpan].puStart + lChar]) * lWeights[lIndex++ % 3];
		}
	}
	return (char) ('0' + lSum % 10);
}

static void codeline_add_check(const codeline_t *aCodeline, const span_t *aSpans, int aCount, const span_t *aAt,
		int aType, codeline_check_t *aCheck)
{
	aCheck->puLine = aAt->puLine + 1;
	aCheck->puType = aType;
	aCheck->puPos = aAt->puStart + 1;
	aCheck->puRead = aCodeline->puLines[aAt->puLine][aAt->puStart];
	aCheck->puExpected = codeline_check_digit(aCodeline, aSpans, aCount);
}

/* Each check digit of the codeline, in CodelineCheckDigitType order; gives their count. */
int codeline_checks(const codeline_t *aCodeline, codeline_check_t *aChecks)
{
	const layout_t *lLayout = codeline_layout(aCodeline);
	const span_t *lFields[4] = { &lLayout->puNumber, &lLayout->puBirth, &lLayout->puExpiry, &lLayout->puOptional1 };
	int lCount = 0;
	for (int lType = 0; lType < 4; lType++)
	{
		if (lType == 3 && !lLayout->puOptionalChecked)
		{
			continue;
		}
		span_t lAt = { lFields[lType]->puLine, lFields[lType]->puStart + lFields[lType]->puLength, 1 };
		codeline_add_check(aCodeline, lFields[lType], 1, &lAt, lType, &aChecks[lCount++]);
	}
	codeline_add_check(aCodeline, lLayout->puComposite, 4, &lLayout->puOverall, 4, &aChecks[lCount++]);
	return lCount;
}

int codeline_all_valid(const codeline_t *aCodeline)
{
	codeline_check_t lChecks[CODELINE_MAX_CHECKS];
	int lCount = codeline_checks(aCodeline, lChecks);
	for (int lLoop = 0; lLoop < lCount; lLoop++)
	{
		if (codeline_value(lChecks[lLoop].puRead) != codeline_value(lChecks[lLoop].puExpected))
		{
			return 0;
		}
	}
	return 1;
}

/* The span's text with each filler '<' read as a blank, and the blanks at either end trimmed. */
static void codeline_text(const codeline_t *aCodeline, const span_t *aSpan, char *aOut)
{
	int lLength = 0;
	int lStart = 0;
	if (aSpan->puLine >= 0)
	{
		for (int lChar = 0; lChar < aSpan->puLength; lChar++)
		{
			char lValue = aCodeline->puLines[aSpan->puLine][aSpan->puStart + lChar];
			aOut[lLength++] = lValue == '<' ? ' ' : lValue;
		}
	}
	while (lLength > 0 && aOut[lLength - 1] == ' ')
	{
		lLength--;
	}
	aOut[lLength] = '\0';
	while (aOut[lStart] == ' ')
	{
		lStart++;
	}
	memmove(aOut, aOut + lStart, lLength - lStart + 1);
}

void codeline_field(const codeline_t *aCodeline, codeline_field_t aField, char *aOut)
{
	const layout_t *lLayout = codeline_layout(aCodeline);
	span_t lSpan = { 0, 0, 2 };
	switch (aField)
	{
	case CF_DOC_ID:
		break;
	case CF_ISSUING_STATE:
		lSpan = (span_t) { 0, 2, 3 };
		break;
	case CF_DOC_NUMBER:
		lSpan = lLayout->puNumber;
		break;
	case CF_DOC_NUMBER_CHECK:
		lSpan = (span_t) { lLayout->puNumber.puLine, lLayout->puNumber.puStart + lLayout->puNumber.puLength, 1 };
		break;
	}
	codeline_text(aCodeline, &lSpan, aOut);
}

static jobject codeline_date(JNIEnv *env, const codeline_t *aCodeline, const span_t *aSpan)
{
	int lParts[3] = { 0, 0, 0 };
	const char *lText = aCodeline->puLines[aSpan->puLine] + aSpan->puStart;
	for (int lPart = 0; lPart < 3; lPart++)
	{
		if (isdigit((unsigned char) lText[lPart * 2]) && isdigit((unsigned char) lText[lPart * 2 + 1]))
		{
			lParts[lPart] = (lText[lPart * 2] - '0') * 10 + lText[lPart * 2 + 1] - '0';
		}
	}
	return stub_date(env, lParts[2], lParts[1], lParts[0]);
}

/* Surname before the first "<<", the given names after it; the first two given names apart. */
static void codeline_names(JNIEnv *env, jobject lData, const codeline_t *aCodeline, const span_t *aSpan)
{
	char lField[45];
	char lSurname[45];
	char lGiven[45] = "";
	char lParts[2][45] = { "", "" };
	memcpy(lField, aCodeline->puLines[aSpan->puLine] + aSpan->puStart, aSpan->puLength);
	lField[aSpan->puLength] = '\0';
	char *lSplit = strstr(lField, "<<");
	codeline_t lNames;
	memset(&lNames, 0, sizeof lNames);
	strcpy(lNames.puLines[0], lField);
	int lSurnameLength = lSplit == NULL ? aSpan->puLength : (int) (lSplit - lField);
	span_t lSurnameSpan = { 0, 0, lSurnameLength };
	codeline_text(&lNames, &lSurnameSpan, lSurname);
	if (lSplit != NULL)
	{
		span_t lGivenSpan = { 0, lSurnameLength + 2, aSpan->puLength - lSurnameLength - 2 };
		codeline_text(&lNames, &lGivenSpan, lGiven);
		sscanf(lGiven, "%44s %44s", lParts[0], lParts[1]);
	}
	stub_set_string(env, lData, "Surname", lSurname);
	stub_set_string(env, lData, "Forenames", lGiven);
	stub_set_string(env, lData, "Forename", lParts[0]);
	stub_set_string(env, lData, "SecondName", lParts[1]);
}

static void codeline_set_text(JNIEnv *env, jobject lData, const char *aField, const codeline_t *aCodeline, const span_t *aSpan)
{
	char lText[45];
	codeline_text(aCodeline, aSpan, lText);
	stub_set_string(env, lData, aField, lText);
}

static jobjectArray codeline_check_list(JNIEnv *env, const codeline_t *aCodeline)
{
	codeline_check_t lChecks[CODELINE_MAX_CHECKS];
	int lCount = codeline_checks(aCodeline, lChecks);
	jobjectArray lList = (*env)->NewObjectArray(env, lCount, (*env)->FindClass(env, PKG "CodelineCheckDigitData"), NULL);
	for (int lLoop = 0; lLoop < lCount; lLoop++)
	{
		jobject lCheck = stub_new(env, PKG "CodelineCheckDigitData");
		stub_set_int(env, lCheck, "puCodelineNumber", lChecks[lLoop].puLine);
		stub_set_object(env, lCheck, "puCheckDigitType", "L" PKG "CodelineCheckDigitType;",
				stub_enum_at(env, PKG "CodelineCheckDigitType", lChecks[lLoop].puType));
		stub_set_int(env, lCheck, "puCodelinePos", lChecks[lLoop].puPos);
		stub_set_char(env, lCheck, "puValueRead", lChecks[lLoop].puRead);
		stub_set_char(env, lCheck, "puValueExpected", lChecks[lLoop].puExpected);
		(*env)->SetObjectArrayElement(env, lList, lLoop, lCheck);
	}
	return lList;
}

static void codeline_set_sex(JNIEnv *env, jobject lData, char aSex)
{
	stub_set_string(env, lData, "Sex", aSex == 'M' ? "Male" : aSex == 'F' ? "Female" : "Unspecified");
	stub_set_char(env, lData, "ShortSex", aSex);
}

jobject codeline_to_java(JNIEnv *env, const codeline_t *aCodeline)
{
	const layout_t *lLayout = codeline_layout(aCodeline);
	jobject lData = stub_new(env, PKG "CodelineData");
	char lWhole[3 * 45];
	char lDocId[45];
	const char *lLineFields[3] = { "Line1", "Line2", "Line3" };
	lWhole[0] = '\0';
	for (int lLine = 0; lLine < 3; lLine++)
	{
		stub_set_string(env, lData, lLineFields[lLine], aCodeline->puLines[lLine]);
		if (lLine < aCodeline->puLineCount)
		{
			strcat(strcat(lWhole, lLine > 0 ? "\n" : ""), aCodeline->puLines[lLine]);
		}
	}
	stub_set_int(env, lData, "LineCount", aCodeline->puLineCount);
	stub_set_string(env, lData, "Data", lWhole);
	codeline_field(aCodeline, CF_DOC_ID, lDocId);
	stub_set_string(env, lData, "DocId", lDocId);
	lDocId[lDocId[0] == '\0' ? 0 : 1] = '\0';
	stub_set_string(env, lData, "DocType", lDocId);
	codeline_set_text(env, lData, "IssuingState", aCodeline, &(span_t) { 0, 2, 3 });
	codeline_names(env, lData, aCodeline, &lLayout->puName);
	codeline_set_text(env, lData, "DocNumber", aCodeline, &lLayout->puNumber);
	codeline_set_text(env, lData, "Nationality", aCodeline, &lLayout->puNationality);
	codeline_set_text(env, lData, "OptionalData1", aCodeline, &lLayout->puOptional1);
	codeline_set_text(env, lData, "OptionalData2", aCodeline, &lLayout->puOptional2);
	stub_set_object(env, lData, "DateOfBirth", "L" PKG "Date;", codeline_date(env, aCodeline, &lLayout->puBirth));
	stub_set_object(env, lData, "ExpiryDate", "L" PKG "Date;", codeline_date(env, aCodeline, &lLayout->puExpiry));
	codeline_set_sex(env, lData, aCodeline->puLines[lLayout->puSex.puLine][lLayout->puSex.puStart]);
	stub_set_object(env, lData, "CheckDigitDataList", "[L" PKG "CodelineCheckDigitData;", codeline_check_list(env, aCodeline));
	stub_set_object(env, lData, "CodelineValidationResult", "L" PKG "CodelineCheckDigitResult;",
			stub_enum(env, PKG "CodelineCheckDigitResult", codeline_all_valid(aCodeline) ? "Valid" : "Invalid"));
	return lData;
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_interop_Marshal_ConstructCodelineData(JNIEnv *env, jclass aClass, jbyteArray aData)
{
	codeline_t lCodeline;
	char *lText = stub_copy_bytes(env, aData, NULL);
	int lOk = codeline_parse(lText, &lCodeline);
	free(lText);
	if (!lOk)
	{
		stub_report(env, E_DECODE_ERROR, "The data is not a codeline of two lines of 44 or 36 characters or three of 30");
		return NULL;
	}
	return codeline_to_java(env, &lCodeline);
}
