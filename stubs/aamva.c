/*
 * Stand-in for the device library: the AAMVA decoder behind Marshal.ConstructAAMVAData, shared
 * by both stand-ins.
 */
#include "aamva.h"
#include "common.h"
#include "com_quaranix_readers_interop_Marshal.h"

#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct
{
	const char *puKey;
	const char *puName;
} name_t;

static const name_t prElementNames[] =
{
	{ "DAA", "Full Name" }, { "DAC", "First Name" }, { "DAD", "Middle Name" }, { "DCS", "Family Name" },
	{ "DCU", "Name Suffix" }, { "DAG", "Street Address" }, { "DAH", "Street Address 2" }, { "DAI", "City" },
	{ "DAJ", "Jurisdiction Code" }, { "DAK", "Postal Code" }, { "DCG", "Country" }, { "DAQ", "Licence Number" },
	{ "DAU", "Height" }, { "DAW", "Weight (lb)" }, { "DAX", "Weight (kg)" }, { "DAY", "Eye Colour" },
	{ "DAZ", "Hair Colour" }, { "DBA", "Expiry Date" }, { "DBB", "Date of Birth" }, { "DBC", "Sex" },
	{ "DBD", "Issue Date" }, { "DCA", "Vehicle Class" }, { "DCB", "Restrictions" }, { "DCD", "Endorsements" },
	{ "DCF", "Document Discriminator" }, { "DCK", "Inventory Control Number" }, { NULL, NULL }
};

static const name_t prIssuers[] =
{
	{ "636000", "Virginia" }, { "636001", "New York" }, { "636010", "Florida" }, { "636012", "Ontario" },
	{ "636014", "California" }, { "636015", "Texas" }, { "636020", "Colorado" }, { "636023", "Ohio" },
	{ "636025", "Pennsylvania" }, { "636026", "Arizona" }, { "636028", "British Columbia" }, { "636032", "Michigan" },
	{ "636035", "Illinois" }, { "636036", "New Jersey" }, { "636045", "Washington" }, { "636055", "Georgia" },
	{ "604428", "Quebec" }, { "604432", "Alberta" }, { NULL, NULL }
};

static const char *aamva_lookup(const name_t *aTable, const char *aKey, const char *aDefault)
{
	for (int lLoop = 0; aTable[lLoop].puKey != NULL; lLoop++)
	{
		if (strcmp(aTable[lLoop].puKey, aKey) == 0)
		{
			return aTable[lLoop].puName;
		}
	}
	return aDefault;
}

static int aamva_number(const char *aText, int aLength)
{
	int lValue = 0;
	for (int lLoop = 0; lLoop < aLength; lLoop++)
	{
		if (!isdigit((unsigned char) aText[lLoop]))
		{
			return -1;
		}
		lValue = lValue * 10 + aText[lLoop] - '0';
	}
	return lValue;
}

/* Keeps one "IDvalue" line as an element, its trailing blanks trimmed. */
static void aamva_add(aamva_t *aData, char *aLine)
{
	size_t lLength = strlen(aLine);
	while (lLength > 3 && isspace((unsigned char) aLine[lLength - 1]))
	{
		aLine[--lLength] = '\0';
	}
	if (lLength >= 3 && aData->puCount < AAMVA_MAX_ELEMENTS)
	{
		aamva_element_t *lElement = &aData->puElements[aData->puCount++];
		memcpy(lElement->puId, aLine, 3);
		lElement->puId[3] = '\0';
		lElement->puValue = aLine + 3;
	}
}

/* Splits the subfiles into elements: LF ends an element, CR a subfile, whose first line begins
 * with the subfile type that a designator names. */
static void aamva_elements(aamva_t *aData, char *aBody, char aTypes[][3], int aTypeCount)
{
	int lSubfileStart = 1;
	char *lLine = aBody;
	while (*lLine != '\0')
	{
		size_t lLength = strcspn(lLine, "\r\n");
		char lEnd = lLine[lLength];
		lLine[lLength] = '\0';
		char *lNext = lLine + lLength + (lEnd != '\0');
		for (int lType = 0; lSubfileStart && lLength > 2 && lType < aTypeCount; lType++)
		{
			if (strncmp(lLine, aTypes[lType], 2) == 0)
			{
				lLine += 2;
				break;
			}
		}
		lSubfileStart = lLength > 0 ? lEnd == '\r' : lSubfileStart || lEnd == '\r';
		aamva_add(aData, lLine);
		lLine = lNext;
	}
}

/* Reads the header and the designators, then the elements; 1 when the text is AAMVA data. */
int aamva_parse(const char *aText, aamva_t *aData)
{
	char lTypes[32][3];
	memset(aData, 0, sizeof *aData);
	if (aText[0] != '@')
	{
		return 0;
	}
	aData->puText = strdup(aText);
	char *lHeader = aData->puText + 1 + strspn(aData->puText + 1, "\n\r\x1e ");
	if ((strncmp(lHeader, "ANSI ", 5) != 0 && strncmp(lHeader, "AAMVA", 5) != 0) || strlen(lHeader) < 17)
	{
		return 0;
	}
	memcpy(aData->puFileType, lHeader, 5);
	aData->puFileType[lHeader[4] == ' ' ? 4 : 5] = '\0';
	memcpy(aData->puIIN, lHeader + 5, 6);
	aData->puVersion = aamva_number(lHeader + 11, 2);
	aData->puJurisdictionVersion = aamva_number(lHeader + 13, 2);
	int lEntries = aamva_number(lHeader + 15, 2);
	if (aamva_number(aData->puIIN, 6) < 0 || aData->puVersion < 0 || aData->puJurisdictionVersion < 0
			|| lEntries < 1 || lEntries > 32 || strlen(lHeader) < 17 + 10 * (size_t) lEntries)
	{
		return 0;
	}
	for (int lEntry = 0; lEntry < lEntries; lEntry++)
	{
		memcpy(lTypes[lEntry], lHeader + 17 + 10 * lEntry, 2);
		lTypes[lEntry][2] = '\0';
	}
	char *lBody = lHeader + 17 + 10 * lEntries;
	aamva_elements(aData, lBody + strspn(lBody, "\r\n"), lTypes, lEntries);
	return aData->puCount > 0;
}

/* 1 when the text is AAMVA data. */
int aamva_is_data(const char *aText)
{
	aamva_t lAamva;
	int lIsAamva = aamva_parse(aText, &lAamva);
	aamva_free(&lAamva);
	return lIsAamva;
}

void aamva_free(aamva_t *aData)
{
	free(aData->puText);
	aData->puText = NULL;
}

static const char *aamva_value(const aamva_t *aData, const char *aId)
{
	for (int lLoop = 0; lLoop < aData->puCount; lLoop++)
	{
		if (strcmp(aData->puElements[lLoop].puId, aId) == 0)
		{
			return aData->puElements[lLoop].puValue;
		}
	}
	return "";
}

static jobject aamva_header(JNIEnv *env, const aamva_t *aData)
{
	jobject lHeader = stub_new(env, PKG "AAMVAHeader");
	stub_set_string(env, lHeader, "FileType", aData->puFileType);
	stub_set_string(env, lHeader, "IIN", aData->puIIN);
	stub_set_string(env, lHeader, "IssuerName", aamva_lookup(prIssuers, aData->puIIN, ""));
	stub_set_int(env, lHeader, "Version", aData->puVersion);
	stub_set_int(env, lHeader, "JurisdictionVersion", aData->puJurisdictionVersion);
	return lHeader;
}

static jobjectArray aamva_items(JNIEnv *env, const aamva_t *aData)
{
	jobjectArray lItems = (*env)->NewObjectArray(env, aData->puCount, (*env)->FindClass(env, PKG "AAMVADataItem"), NULL);
	for (int lLoop = 0; lLoop < aData->puCount; lLoop++)
	{
		jobject lItem = stub_new(env, PKG "AAMVADataItem");
		stub_set_string(env, lItem, "ID", aData->puElements[lLoop].puId);
		stub_set_string(env, lItem, "Name", aamva_lookup(prElementNames, aData->puElements[lLoop].puId, "Unknown"));
		stub_set_string(env, lItem, "Value", aData->puElements[lLoop].puValue);
		(*env)->SetObjectArrayElement(env, lItems, lLoop, lItem);
		(*env)->DeleteLocalRef(env, lItem);
	}
	return lItems;
}

/* Month-day-year in US files, year-month-day in Canadian ones; a two-digit year. */
static jobject aamva_date(JNIEnv *env, const aamva_t *aData, const char *aId)
{
	const char *lValue = aamva_value(aData, aId);
	int lCanadian = strcmp(aamva_value(aData, "DCG"), "CAN") == 0;
	if (strlen(lValue) < 8 || aamva_number(lValue, 8) < 0)
	{
		return stub_date(env, 0, 0, 0);
	}
	if (lCanadian)
	{
		return stub_date(env, aamva_number(lValue + 6, 2), aamva_number(lValue + 4, 2), aamva_number(lValue + 2, 2));
	}
	return stub_date(env, aamva_number(lValue + 2, 2), aamva_number(lValue, 2), aamva_number(lValue + 6, 2));
}

static jobject aamva_measurement(JNIEnv *env, const char *aValue, const char *aDefaultFormat)
{
	jobject lMeasurement = stub_new(env, PKG "AAMVAMeasurement");
	const char *lFormat = strstr(aValue, "cm") || strstr(aValue, "CM") ? "MEASUREMENT_CM"
			: strstr(aValue, "in") || strstr(aValue, "IN") ? "MEASUREMENT_IN" : aDefaultFormat;
	stub_set_int(env, lMeasurement, "Measurement", atoi(aValue));
	stub_set_object(env, lMeasurement, "Format", "L" PKG "AAMVAMeasurementFormat;",
			stub_enum(env, PKG "AAMVAMeasurementFormat", aValue[0] == '\0' ? "MEASUREMENT_UNKNOWN" : lFormat));
	return lMeasurement;
}

static void aamva_colour(JNIEnv *env, jobject aParsed, const char *aField, const char *aEnum, const char *aPrefix, const char *aValue)
{
	char lName[64];
	snprintf(lName, sizeof lName, "%s%.3s", aPrefix, aValue);
	jobject lColour = stub_enum(env, aEnum, lName);
	if (lColour == NULL)
	{
		snprintf(lName, sizeof lName, "%sUNK", aPrefix);
		lColour = stub_enum(env, aEnum, lName);
	}
	char lSig[128];
	snprintf(lSig, sizeof lSig, "L%s;", aEnum);
	stub_set_object(env, aParsed, aField, lSig, lColour);
}

/* The name parts from DCS, DAC, DAD and DCU, or from DAA (last,first,middle,suffix) alone. */
static void aamva_names(JNIEnv *env, jobject aParsed, const aamva_t *aData)
{
	char lParts[4][128] = { "", "", "", "" };
	const char *lIds[4] = { "DCS", "DAC", "DAD", "DCU" };
	char lGiven[260];
	char lFull[520];
	const char *lWhole = aamva_value(aData, "DAA");
	if (aamva_value(aData, "DCS")[0] == '\0' && lWhole[0] != '\0')
	{
		for (int lPart = 0; lPart < 4 && *lWhole != '\0'; lPart++)
		{
			size_t lLength = strcspn(lWhole, ",");
			snprintf(lParts[lPart], sizeof lParts[lPart], "%.*s", (int) lLength, lWhole);
			lWhole += lLength + (lWhole[lLength] == ',');
		}
	}
	else
	{
		for (int lPart = 0; lPart < 4; lPart++)
		{
			snprintf(lParts[lPart], sizeof lParts[lPart], "%s", aamva_value(aData, lIds[lPart]));
		}
	}
	snprintf(lGiven, sizeof lGiven, "%s%s%s", lParts[1], lParts[2][0] ? " " : "", lParts[2]);
	snprintf(lFull, sizeof lFull, "%s%s%s%s%s", lGiven, lGiven[0] ? " " : "", lParts[0], lParts[3][0] ? " " : "", lParts[3]);
	stub_set_string(env, aParsed, "Surname", lParts[0]);
	stub_set_string(env, aParsed, "Forename", lParts[1]);
	stub_set_string(env, aParsed, "MiddleName", lParts[2]);
	stub_set_string(env, aParsed, "NameSuffix", lParts[3]);
	stub_set_string(env, aParsed, "GivenNames", lGiven);
	stub_set_string(env, aParsed, "FullName", lFull);
}

static void aamva_sex(JNIEnv *env, jobject aParsed, const char *aValue)
{
	char lShort = aValue[0] == '1' || aValue[0] == 'M' ? 'M' : aValue[0] == '2' || aValue[0] == 'F' ? 'F' : 'X';
	stub_set_string(env, aParsed, "Sex", lShort == 'M' ? "Male" : lShort == 'F' ? "Female" : "Unspecified");
	stub_set_char(env, aParsed, "ShortSex", lShort);
}

static jobject aamva_parsed(JNIEnv *env, const aamva_t *aData)
{
	static const char *lAddress[5][2] = { { "AddressStreet", "DAG" }, { "AddressCity", "DAI" }, { "AddressState", "DAJ" },
			{ "AddressPostalCode", "DAK" }, { "AddressCountry", "DCG" } };
	static const char *lDates[3][2] = { { "DateOfBirth", "DBB" }, { "IssueDate", "DBD" }, { "ExpiryDate", "DBA" } };
	jobject lParsed = stub_new(env, PKG "AAMVAParsedData");
	stub_set_string(env, lParsed, "LicenceNumber", aamva_value(aData, "DAQ"));
	aamva_names(env, lParsed, aData);
	aamva_sex(env, lParsed, aamva_value(aData, "DBC"));
	for (int lLoop = 0; lLoop < 3; lLoop++)
	{
		stub_set_object(env, lParsed, lDates[lLoop][0], "L" PKG "Date;", aamva_date(env, aData, lDates[lLoop][1]));
	}
	for (int lLoop = 0; lLoop < 5; lLoop++)
	{
		stub_set_string(env, lParsed, lAddress[lLoop][0], aamva_value(aData, lAddress[lLoop][1]));
	}
	stub_set_object(env, lParsed, "Height", "L" PKG "AAMVAMeasurement;",
			aamva_measurement(env, aamva_value(aData, "DAU"), "MEASUREMENT_UNKNOWN"));
	stub_set_object(env, lParsed, "Weight", "L" PKG "AAMVAMeasurement;", aamva_value(aData, "DAW")[0] != '\0'
			? aamva_measurement(env, aamva_value(aData, "DAW"), "MEASUREMENT_LB")
			: aamva_measurement(env, aamva_value(aData, "DAX"), "MEAUSREMENT_KG"));
	aamva_colour(env, lParsed, "EyeColour", PKG "AAMVAEyeColour", "EYE_COLOUR_", aamva_value(aData, "DAY"));
	aamva_colour(env, lParsed, "HairColour", PKG "AAMVAHairColour", "HAIR_COLOUR_", aamva_value(aData, "DAZ"));
	return lParsed;
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_interop_Marshal_ConstructAAMVAData(JNIEnv *env, jclass aClass, jbyteArray aData)
{
	aamva_t lAamva;
	char *lText = stub_copy_bytes(env, aData, NULL);
	jobject lResult = NULL;
	if (aamva_parse(lText, &lAamva))
	{
		lResult = stub_new(env, PKG "AAMVAData");
		stub_set_object(env, lResult, "Header", "L" PKG "AAMVAHeader;", aamva_header(env, &lAamva));
		stub_set_int(env, lResult, "DataItemCount", lAamva.puCount);
		stub_set_object(env, lResult, "DataItems", "[L" PKG "AAMVADataItem;", aamva_items(env, &lAamva));
		stub_set_object(env, lResult, "Parsed", "L" PKG "AAMVAParsedData;", aamva_parsed(env, &lAamva));
	}
	else
	{
		stub_report(env, E_DECODE_ERROR, "The data is not AAMVA data");
	}
	aamva_free(&lAamva);
	free(lText);
	return lResult;
}
