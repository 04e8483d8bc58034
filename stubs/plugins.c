/*
 * Stand-in for the high-level device library: its plugins, one for each barcode kind it reads
 * from a document's files. A plugin that is on decodes each barcode file of a read as one
 * feature of one part, the barcode's text, under the field name BarcodeData.
 */
#include "common.h"
#include "highlevel.h"
#include "com_quaranix_readers_FullPage_Reader.h"

#include <stdlib.h>
#include <string.h>

#define PLUGIN_COUNT 3
#define MAX_FEATURES 8
#define FIELD_NAME "BarcodeData"

typedef struct
{
	const char *puName;
	const char *puExtension;
	const char *puPluginId;
	const char *puDataType;
} plugin_t;

static const plugin_t prPlugins[PLUGIN_COUNT] =
{
	{ "PDF417", "pdf417", "MMM_PID_2DBarcode_PDF417", "CD_BARCODE_PDF417" },
	{ "Code128", "code128", "MMM_PID_1DBarcode_Code128", "CD_BARCODE_1D_128" },
	{ "Code39", "code39", "MMM_PID_1DBarcode_Code3Of9", "CD_BARCODE_1D_3_OF_9" }
};

static int prEnabled[PLUGIN_COUNT] = { 0, 0, 0 };
static char *prFeatures[PLUGIN_COUNT][MAX_FEATURES];
static int prFeatureCount[PLUGIN_COUNT] = { 0, 0, 0 };

int plugins_find(const char *aExtension)
{
	for (int lPlugin = 0; lPlugin < PLUGIN_COUNT; lPlugin++)
	{
		if (strcmp(prPlugins[lPlugin].puExtension, aExtension) == 0)
		{
			return lPlugin;
		}
	}
	return -1;
}

static int plugins_named(const char *aName)
{
	for (int lPlugin = 0; lPlugin < PLUGIN_COUNT; lPlugin++)
	{
		if (strcmp(prPlugins[lPlugin].puName, aName) == 0)
		{
			return lPlugin;
		}
	}
	return -1;
}

static int plugins_named_java(JNIEnv *env, jstring aName)
{
	char *lName = stub_copy_string(env, aName);
	int lPlugin = plugins_named(lName);
	free(lName);
	if (lPlugin < 0)
	{
		stub_report(env, E_PLUGIN_ERROR, "No plugin has that name");
	}
	return lPlugin;
}

void plugins_clear(void)
{
	for (int lPlugin = 0; lPlugin < PLUGIN_COUNT; lPlugin++)
	{
		for (int lFeature = 0; lFeature < prFeatureCount[lPlugin]; lFeature++)
		{
			free(prFeatures[lPlugin][lFeature]);
		}
		prFeatureCount[lPlugin] = 0;
	}
}

/* Keeps a barcode's text, without the line end after it, as a feature of its plugin. */
void plugins_read(int aPlugin, const char *aText, int aLength)
{
	if (aPlugin < 0 || !prEnabled[aPlugin] || prFeatureCount[aPlugin] >= MAX_FEATURES)
	{
		return;
	}
	prFeatures[aPlugin][prFeatureCount[aPlugin]++] = strndup(aText, stub_without_line_end(aText, aLength));
}

/* Sends each feature of the read as "plugin name, feature number, feature count" lines and the
 * text, the bytes that ConstructPluginData decodes. */
void plugins_send(JNIEnv *env)
{
	for (int lPlugin = 0; lPlugin < PLUGIN_COUNT; lPlugin++)
	{
		for (int lFeature = 0; lFeature < prFeatureCount[lPlugin]; lFeature++)
		{
			size_t lSize = strlen(prFeatures[lPlugin][lFeature]) + 64;
			char *lData = malloc(lSize);
			int lLength = snprintf(lData, lSize, "%s\n%d\n%d\n%s", prPlugins[lPlugin].puName, lFeature,
					prFeatureCount[lPlugin], prFeatures[lPlugin][lFeature]);
			reader_send(env, prPlugins[lPlugin].puDataType, lData, lLength);
			free(lData);
		}
	}
}

/* The plugins start disabled. */
void plugins_defaults(void)
{
	memset(prEnabled, 0, sizeof prEnabled);
}

void plugins_save(FILE *aFile)
{
	for (int lPlugin = 0; lPlugin < PLUGIN_COUNT; lPlugin++)
	{
		fprintf(aFile, "Plugin.%s=%d\n", prPlugins[lPlugin].puName, prEnabled[lPlugin]);
	}
}

void plugins_load(const char *aLine)
{
	char lName[64];
	int lEnabled;
	if (sscanf(aLine, "Plugin.%63[^=]=%d", lName, &lEnabled) == 2 && plugins_named(lName) >= 0)
	{
		prEnabled[plugins_named(lName)] = lEnabled;
	}
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_EnablePlugin(JNIEnv *env, jobject aThis, jstring aPluginName, jboolean aEnable)
{
	REQUIRE_INITIALISED();
	int lPlugin = plugins_named_java(env, aPluginName);
	if (lPlugin < 0)
	{
		return stub_result(env, E_PLUGIN_ERROR);
	}
	prEnabled[lPlugin] = aEnable;
	return stub_result(env, OK);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_IsPluginEnabled(JNIEnv *env, jobject aThis, jstring aPluginName, jbooleanArray aEnabled)
{
	REQUIRE_INITIALISED();
	int lPlugin = plugins_named_java(env, aPluginName);
	if (lPlugin < 0)
	{
		return stub_result(env, E_PLUGIN_ERROR);
	}
	jboolean lEnabled = prEnabled[lPlugin] ? JNI_TRUE : JNI_FALSE;
	(*env)->SetBooleanArrayRegion(env, aEnabled, 0, 1, &lEnabled);
	return stub_result(env, OK);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_GetPluginName(JNIEnv *env, jobject aThis, jobject aPluginName, jint aIndex)
{
	REQUIRE_INITIALISED();
	if (aIndex < 0 || aIndex >= PLUGIN_COUNT)
	{
		return stub_result(env, stub_report(env, E_INDEX_OUT_OF_BOUNDS, "There is no plugin at that index"));
	}
	stub_append(env, aPluginName, prPlugins[aIndex].puName);
	return stub_result(env, OK);
}

JNIEXPORT jint JNICALL Java_com_quaranix_readers_FullPage_Reader_GetPluginFeatureCount(JNIEnv *env, jobject aThis, jstring aPluginName)
{
	int lPlugin = plugins_named_java(env, aPluginName);
	return lPlugin < 0 ? 0 : prFeatureCount[lPlugin];
}

/* The part's own fields, the barcode's text, as PluginData and PluginDataPart both hold them. */
static void plugins_part(JNIEnv *env, jobject aPart, const char *aText, int aLength)
{
	stub_set_int(env, aPart, "puPartNum", 0);
	stub_set_object(env, aPart, "puDataFormat", "L" PKG "DataFormat;", stub_enum(env, PKG "DataFormat", "STRING_ASCII"));
	stub_set_object(env, aPart, "puData", "[B", stub_bytes(env, aText, aLength));
	stub_set_int(env, aPart, "puDataLen", aLength);
	stub_set_string(env, aPart, "puFieldName", FIELD_NAME);
}

/* The feature's own fields, as PluginData and PluginDataFeature both hold them. */
static void plugins_feature(JNIEnv *env, jobject aFeature, int aPlugin, int aNumber, int aTotal)
{
	stub_set_int(env, aFeature, "puTotalFeatures", aTotal);
	stub_set_int(env, aFeature, "puFeatureNum", aNumber);
	stub_set_object(env, aFeature, "puFeatureTypeID", "L" FULLPAGE "PluginID;", stub_enum(env, FULLPAGE "PluginID", prPlugins[aPlugin].puPluginId));
	stub_set_string(env, aFeature, "puFeatureName", prPlugins[aPlugin].puName);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_FillPluginDataFeature(JNIEnv *env, jobject aThis,
		jstring aPluginName, jint aIndex, jobject aFeature)
{
	REQUIRE_INITIALISED();
	int lPlugin = plugins_named_java(env, aPluginName);
	if (lPlugin < 0)
	{
		return stub_result(env, E_PLUGIN_ERROR);
	}
	if (aIndex < 0 || aIndex >= prFeatureCount[lPlugin])
	{
		return stub_result(env, stub_report(env, E_INDEX_OUT_OF_BOUNDS, "The plugin has no feature at that index"));
	}
	plugins_feature(env, aFeature, lPlugin, aIndex, prFeatureCount[lPlugin]);
	jclass lVectorClass = (*env)->FindClass(env, "java/util/Vector");
	jobject lList = (*env)->NewObject(env, lVectorClass, (*env)->GetMethodID(env, lVectorClass, "<init>", "()V"));
	const char *lText = prFeatures[lPlugin][aIndex];
	jobject lPart = stub_new(env, FULLPAGE "PluginDataPart");
	plugins_part(env, lPart, lText, (int) strlen(lText));
	(*env)->CallBooleanMethod(env, lList, (*env)->GetMethodID(env, lVectorClass, "add", "(Ljava/lang/Object;)Z"), lPart);
	stub_set_object(env, aFeature, "puDataList", "Ljava/util/Vector;", lList);
	return stub_result(env, OK);
}

JNIEXPORT jobject JNICALL Java_com_quaranix_readers_FullPage_Reader_ConstructPluginData(JNIEnv *env, jobject aThis, jbyteArray aData)
{
	char lName[64];
	int lNumber;
	int lTotal;
	int lOffset = 0;
	int lLength;
	char *lText = stub_copy_bytes(env, aData, &lLength);
	jobject lResult = NULL;
	if (sscanf(lText, "%63[^\n]\n%d\n%d%*1[\n]%n", lName, &lNumber, &lTotal, &lOffset) == 3 && lOffset > 0 && plugins_named(lName) >= 0)
	{
		lResult = stub_new(env, FULLPAGE "PluginData");
		plugins_feature(env, lResult, plugins_named(lName), lNumber, lTotal);
		stub_set_int(env, lResult, "puTotalParts", 1);
		plugins_part(env, lResult, lText + lOffset, lLength - lOffset);
	}
	else
	{
		stub_report(env, E_DECODE_ERROR, "The data is not a plugin's data");
	}
	free(lText);
	return lResult;
}
