/*
 * Stand-in for the device library: the decoders of modules.Swipe.Reader for magnetic tracks,
 * ATB tracks, barcodes and RTE QA data, shared by both stand-ins.
 */
#include "codeline.h"
#include "common.h"
#include "tracks.h"
#include "com_quaranix_readers_modules_Swipe_Reader.h"

#include <stdlib.h>
#include <string.h>

#define SWIPE PKG "modules/Swipe/"

/* The card types of MagtekMsrProtocolCardType. */
#define CARD_ISO_ABA 0x00
#define CARD_AAMVA 0x01
#define CARD_BLANK 0x03
#define CARD_OTHER 0x04

/* Splits up to three track lines in place, each without its start and end sentinels. */
int tracks_split(char *aText, char **aTracks)
{
	char *lLines[3];
	int lCount = stub_split_lines(aText, lLines, 3);
	lCount = lCount > 3 ? 3 : lCount;
	for (int lTrack = 0; lTrack < lCount; lTrack++)
	{
		char *lTrackText = lLines[lTrack];
		if (*lTrackText == '%' || *lTrackText == ';' || *lTrackText == '+')
		{
			lTrackText++;
		}
		lTrackText[strcspn(lTrackText, "?")] = '\0';
		aTracks[lTrack] = lTrackText;
	}
	return lCount;
}

/* AAMVA when track 2 starts with an AAMVA issuer number, ISO_ABA when track 1 has format
 * code B, BLANK when no track holds data, OTHER else. */
int tracks_card_type(char **aTracks, int aCount)
{
	int lBlank = 1;
	for (int lTrack = 0; lTrack < aCount; lTrack++)
	{
		lBlank = lBlank && aTracks[lTrack][0] == '\0';
	}
	if (aCount > 1 && strncmp(aTracks[1], "636", 3) == 0)
	{
		return CARD_AAMVA;
	}
	if (aCount > 0 && aTracks[0][0] == 'B')
	{
		return CARD_ISO_ABA;
	}
	return lBlank ? CARD_BLANK : CARD_OTHER;
}

jobject tracks_msr_to_java(JNIEnv *env, jbyteArray aData)
{
	static const char *lFields[3] = { "Track1", "Track2", "Track3" };
	char *lTracks[3];
	char *lText = stub_copy_bytes(env, aData, NULL);
	int lCount = tracks_split(lText, lTracks);
	jobject lMsr = stub_new(env, SWIPE "MsrData");
	for (int lTrack = 0; lTrack < lCount; lTrack++)
	{
		stub_set_string(env, lMsr, lFields[lTrack], lTracks[lTrack]);
	}
	free(lText);
	return lMsr;
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_Internal_1ConstructMsrData(JNIEnv *env, jclass aClass, jbyteArray aData)
{
	return tracks_msr_to_java(env, aData);
}

/* A barcode item: its text, without the line end after it, as DataField. */
static jobject tracks_barcode(JNIEnv *env, const char *aClass, jbyteArray aData)
{
	int lLength;
	char *lText = stub_copy_bytes(env, aData, &lLength);
	lText[stub_without_line_end(lText, lLength)] = '\0';
	jobject lBarcode = stub_new(env, aClass);
	stub_set_string(env, lBarcode, "DataField", lText);
	free(lText);
	return lBarcode;
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_Internal_1ConstructSwipeBarcodePDF417Data(JNIEnv *env, jclass aClass, jbyteArray aData)
{
	return tracks_barcode(env, SWIPE "SwipeBarcodePDF417Data", aData);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_Internal_1ConstructSwipeBarcodeCode128Data(JNIEnv *env, jclass aClass, jbyteArray aData)
{
	return tracks_barcode(env, SWIPE "SwipeBarcodeCode128Data", aData);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_Internal_1ConstructSwipeBarcodeCode39Data(JNIEnv *env, jclass aClass, jbyteArray aData)
{
	return tracks_barcode(env, SWIPE "SwipeBarcodeCode39Data", aData);
}

/* Up to four ATB tracks, a line each, with up to three blocks split on '^'. */
JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_Internal_1ConstructAtbData(JNIEnv *env, jclass aClass, jbyteArray aData)
{
	static const char *lTrackFields[4] = { "Track1", "Track2", "Track3", "Track4" };
	static const char *lBlockFields[3] = { "Block1", "Block2", "Block3" };
	char *lLines[4];
	char *lText = stub_copy_bytes(env, aData, NULL);
	int lCount = stub_split_lines(lText, lLines, 4);
	jobject lAtb = stub_new(env, SWIPE "AtbData");
	for (int lTrack = 0; lTrack < lCount && lTrack < 4; lTrack++)
	{
		jobject lTrackData = stub_new(env, SWIPE "AtbTrackData");
		char *lBlock = lLines[lTrack];
		for (int lIndex = 0; lIndex < 3 && lBlock != NULL; lIndex++)
		{
			char *lNext = strchr(lBlock, '^');
			if (lNext != NULL)
			{
				*lNext++ = '\0';
			}
			stub_set_string(env, lTrackData, lBlockFields[lIndex], lBlock);
			lBlock = lNext;
		}
		stub_set_object(env, lAtb, lTrackFields[lTrack], "L" SWIPE "AtbTrackData;", lTrackData);
	}
	free(lText);
	return lAtb;
}

/* What the codeline's text shows of each line; what only an image could tell stays 0. */
JNIEXPORT jobject JNICALL Java_com_quaranix_readers_modules_Swipe_Reader_Internal_1ConstructRTEQAData(JNIEnv *env, jclass aClass, jbyteArray aData)
{
	static const char *lLineFields[3] = { "Line1", "Line2", "Line3" };
	char *lLines[3];
	char *lText = stub_copy_bytes(env, aData, NULL);
	int lCount = stub_split_lines(lText, lLines, 3);
	int lColumns = 0;
	jobject lQa = stub_new(env, SWIPE "RTEQAData");
	lCount = lCount > 3 ? 3 : lCount;
	for (int lLine = 0; lLine < lCount; lLine++)
	{
		int lLength = (int) strlen(lLines[lLine]);
		int lRecognised = 0;
		for (int lChar = 0; lChar < lLength; lChar++)
		{
			lRecognised += codeline_char_ok(lLines[lLine][lChar]);
		}
		jobject lLineData = stub_new(env, SWIPE "RTEQALineData");
		stub_set_bool(env, lLineData, "HasData", lLength > 0);
		stub_set_int(env, lLineData, "CharCount", lLength);
		stub_set_int(env, lLineData, "RecognisedCount", lRecognised);
		stub_set_object(env, lQa, lLineFields[lLine], "L" SWIPE "RTEQALineData;", lLineData);
		lColumns = lLength > lColumns ? lLength : lColumns;
	}
	stub_set_int(env, lQa, "CodelineCount", lCount);
	stub_set_int(env, lQa, "ColumnCount", lColumns);
	free(lText);
	return lQa;
}
