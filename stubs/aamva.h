/*
 * Stand-in for the device library: the AAMVA driving-licence decoder (the '@' compliance
 * indicator, the "ANSI " or "AAMVA" header, subfile designators, data elements), shared by both
 * stand-ins.
 */
#ifndef STUB_AAMVA_H
#define STUB_AAMVA_H

#include <jni.h>

#define AAMVA_MAX_ELEMENTS 128

typedef struct
{
	char puId[4];
	const char *puValue;
} aamva_element_t;

typedef struct
{
	char *puText;
	char puFileType[6];
	char puIIN[7];
	int puVersion;
	int puJurisdictionVersion;
	int puCount;
	aamva_element_t puElements[AAMVA_MAX_ELEMENTS];
} aamva_t;

int aamva_parse(const char *aText, aamva_t *aData);
void aamva_free(aamva_t *aData);
int aamva_is_data(const char *aText);

#endif
