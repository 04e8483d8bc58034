/*
 * Stand-in for the high-level device library (the page reader's library): what its parts share.
 * highlevel.c holds the reader's life, state, settings and data; page.c the simulated page
 * reader that reads a document; plugins.c the barcode plugins; checks.c the authentication and
 * RFID steps of a read.
 */
#ifndef STUB_HIGHLEVEL_H
#define STUB_HIGHLEVEL_H

#include <jni.h>
#include <stdio.h>

#define FULLPAGE PKG "FullPage/"

/* FullPage.DataToSend flag bits */
#define SS_CODELINE 0x00000001
#define SS_VISIBLEIMAGE 0x00000002
#define SS_IRIMAGE 0x00000004
#define SS_UVIMAGE 0x00000008
#define SS_PHOTOIMAGE 0x00000020
#define SS_CHECKSUM 0x00000080
#define SS_SECURITYCHECK 0x00000800
#define SS_SMARTCARD 0x00002000
#define SS_SWIPE 0x00080000
#define SS_AAMVA 0x00100000

/* ReaderState ordinals */
#define STATE_NOT_INITIALISED 0
#define STATE_ENABLED 1
#define STATE_DISABLED 2
#define STATE_ASLEEP 3
#define STATE_READING 4

/* The reader, kept by highlevel.c */
extern int prDataToSend;
extern int prImageFormat;
extern int prReaderState;
extern char prScanner[4096];

void reader_event(JNIEnv *env, const char *aEvent);
void reader_send(JNIEnv *env, const char *aDataType, const void *aData, int aLength);
void reader_clear_items(void);
int reader_ready(JNIEnv *env, jobject *aResult);

/* Every call but the few that only tell needs Initialise first. */
#define REQUIRE_INITIALISED() { jobject lNotReady; if (!reader_ready(env, &lNotReady)) return lNotReady; }

/* page.c */
int page_document(char *aPath, size_t aSize);
void page_read(JNIEnv *env, const char *aPath);
void page_start(JNIEnv *env);
void page_stop(void);

/* plugins.c */
int plugins_find(const char *aExtension);
void plugins_clear(void);
void plugins_defaults(void);
void plugins_read(int aPlugin, const char *aText, int aLength);
void plugins_send(JNIEnv *env);
void plugins_save(FILE *aFile);
void plugins_load(const char *aLine);

/* checks.c */
extern jobject prImageHandler;
extern jobject prResultsHandler;
extern jobject prCertHandler;
extern jobject prSignHandler;
void checks_image(JNIEnv *env, const char *aName, const char *aFormat, const char *aData, int aLength);
struct codeline_s;
void checks_codeline(JNIEnv *env, const struct codeline_s *aCodeline, const char *aText);

#endif
