/*
 * Stand-in for the device library: the magnetic track, ATB, barcode and RTE QA decoders,
 * shared by both stand-ins.
 */
#ifndef STUB_TRACKS_H
#define STUB_TRACKS_H

#include <jni.h>

int tracks_split(char *aText, char **aTracks);
int tracks_card_type(char **aTracks, int aCount);
jobject tracks_msr_to_java(JNIEnv *env, jbyteArray aData);

#endif
