/*
 * Stand-in for the high-level device library: the simulated page reader. A document is a folder
 * (or one file) put into the selected scanner folder; its files' extensions tell what it holds,
 * as in the swipe folder. The reader's thread, attached to the JVM, sends DOC_ON_WINDOW and
 * DOC_REMOVED, and reads a document put down while the reader is READER_ENABLED.
 */
#include "aamva.h"
#include "codeline.h"
#include "common.h"
#include "highlevel.h"

#include <dirent.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

static pthread_mutex_t prReadLock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *prVm = NULL;
static pthread_t prThread;
static volatile int prRunning = 0;

/* The document on the window: the first entry of the scanner folder, leaving out dot names. */
int page_document(char *aPath, size_t aSize)
{
	char lName[4096];
	if (prScanner[0] == '\0' || !stub_next_file(prScanner, lName, sizeof lName, 0))
	{
		return 0;
	}
	snprintf(aPath, aSize, "%s/%s", prScanner, lName);
	return 1;
}

/* The codeline: its text, the bytes ConstructCodelineData decodes, and the document number's
 * check digit with the checksum flag. */
static void page_codeline(JNIEnv *env, const char *aName, const char *aText, int aLength)
{
	codeline_t lCodeline;
	char lCheck[2];
	if (!codeline_parse(aText, &lCodeline))
	{
		stub_report(env, E_DECODE_ERROR, "The document's codeline is not of two lines of 44 or 36 characters or three of 30");
		return;
	}
	if (prDataToSend & SS_CODELINE)
	{
		reader_send(env, "CD_CODELINE", aText, aLength);
		reader_send(env, "CD_CODELINE_DATA", aText, aLength);
	}
	if (prDataToSend & SS_CHECKSUM)
	{
		codeline_field(&lCodeline, CF_DOC_NUMBER_CHECK, lCheck);
		reader_send(env, "CD_CHECKSUM", lCheck, 1);
	}
	checks_codeline(env, &lCodeline, aText);
}

/* An image is sent only in the image format setting; the stand-in converts no image. */
static void page_image(JNIEnv *env, const char *aName, const char *aData, int aLength)
{
	static const char *lFormats[] = { "", "bmp", "jpg", "png" };
	const char *lExtension = stub_extension(aName);
	int lIr = strncasecmp(aName, "ir", 2) == 0;
	int lUv = strncasecmp(aName, "uv", 2) == 0;
	int lPhoto = strncasecmp(aName, "photo", 5) == 0;
	int lFlag = lIr ? SS_IRIMAGE : lUv ? SS_UVIMAGE : lPhoto ? SS_PHOTOIMAGE : SS_VISIBLEIMAGE;
	if (prImageFormat >= 1 && prImageFormat <= 3 && strcasecmp(lExtension, lFormats[prImageFormat]) == 0 && (prDataToSend & lFlag))
	{
		reader_send(env, lIr ? "CD_IMAGEIR" : lUv ? "CD_IMAGEUV" : lPhoto ? "CD_IMAGEPHOTO" : "CD_IMAGEVIS", aData, aLength);
	}
	checks_image(env, aName, lExtension, aData, aLength);
}

/* A barcode: AAMVA data as such with the AAMVA flag, any other by its plugin. */
static void page_barcode(JNIEnv *env, const char *aName, const char *aText, int aLength)
{
	if (aamva_is_data(aText))
	{
		if (prDataToSend & SS_AAMVA)
		{
			reader_send(env, "CD_AAMVA_DATA", aText, aLength);
		}
		return;
	}
	plugins_read(plugins_find(stub_extension(aName)), aText, aLength);
}

static void page_file(JNIEnv *env, const char *aDir, const char *aName)
{
	char lPath[8200];
	int lLength = 0;
	const char *lExtension = stub_extension(aName);
	snprintf(lPath, sizeof lPath, "%s/%s", aDir, aName);
	char *lData = stub_read_file(lPath, &lLength);
	if (lData == NULL)
	{
		stub_report(env, E_READING_FILE, "A file of the document can't be read");
	}
	else if (strcmp(lExtension, "ocr") == 0)
	{
		page_codeline(env, aName, lData, lLength);
	}
	else if (strcmp(lExtension, "msr") == 0)
	{
		if (prDataToSend & SS_SWIPE)
		{
			reader_send(env, "CD_SWIPE_MSR_DATA", lData, lLength);
		}
	}
	else if (strcasecmp(lExtension, "bmp") == 0 || strcasecmp(lExtension, "jpg") == 0 || strcasecmp(lExtension, "png") == 0)
	{
		page_image(env, aName, lData, lLength);
	}
	else if (plugins_find(lExtension) >= 0)
	{
		page_barcode(env, aName, lData, lLength);
	}
	else
	{
		stub_report(env, E_UNKNOWN_DATA_FORMAT, "A file of the document is of a kind the reader doesn't know");
	}
	free(lData);
}

static int page_visible(const struct dirent *aEntry)
{
	return aEntry->d_name[0] != '.';
}

/* Reads the document: READER_READING meanwhile, its items between the start and end events. */
void page_read(JNIEnv *env, const char *aPath)
{
	struct stat lStat;
	struct dirent **lEntries = NULL;
	pthread_mutex_lock(&prReadLock);
	int lState = prReaderState;
	prReaderState = STATE_READING;
	reader_clear_items();
	plugins_clear();
	reader_event(env, "START_OF_DOCUMENT_DATA");
	if (stat(aPath, &lStat) == 0 && S_ISDIR(lStat.st_mode))
	{
		int lCount = scandir(aPath, &lEntries, page_visible, alphasort);
		for (int lLoop = 0; lLoop < lCount; lLoop++)
		{
			page_file(env, aPath, lEntries[lLoop]->d_name);
			free(lEntries[lLoop]);
		}
		free(lEntries);
	}
	else
	{
		const char *lSlash = strrchr(aPath, '/');
		page_file(env, prScanner, lSlash + 1);
	}
	plugins_send(env);
	reader_event(env, "END_OF_DOCUMENT_DATA");
	if (prReaderState == STATE_READING)
	{
		prReaderState = lState;
	}
	pthread_mutex_unlock(&prReadLock);
}

static void *page_run(void *aArgument)
{
	JNIEnv *env = stub_attach(prVm);
	char lPath[8200];
	char lOnWindow[8200] = "";
	while (prRunning)
	{
		stub_sleep_ms(50);
		if ((*env)->PushLocalFrame(env, 64) != 0)
		{
			continue;
		}
		if (!page_document(lPath, sizeof lPath))
		{
			lPath[0] = '\0';
		}
		if (strcmp(lPath, lOnWindow) != 0)
		{
			if (lOnWindow[0] != '\0')
			{
				reader_event(env, "DOC_REMOVED");
			}
			strcpy(lOnWindow, lPath);
			if (lPath[0] != '\0')
			{
				reader_event(env, "DOC_ON_WINDOW");
			}
			if (lPath[0] != '\0' && prReaderState == STATE_ENABLED)
			{
				page_read(env, lPath);
			}
		}
		(*env)->PopLocalFrame(env, NULL);
	}
	(*prVm)->DetachCurrentThread(prVm);
	return NULL;
}

void page_start(JNIEnv *env)
{
	(*env)->GetJavaVM(env, &prVm);
	prRunning = 1;
	pthread_create(&prThread, NULL, page_run, NULL);
}

void page_stop(void)
{
	prRunning = 0;
	if (pthread_equal(pthread_self(), prThread))
	{
		pthread_detach(prThread);
	}
	else
	{
		pthread_join(prThread, NULL);
	}
}
