/*
 * Stand-in for the high-level device library: the authentication and RFID steps of a read. With
 * the security-check flag, the authentication handlers get the document's images and a verdict
 * from the codeline's check digits; with the smart-card flag, a document with a codeline is read
 * as a chip too, asking the certificate and sign request handlers. A handler not given means
 * its step is skipped.
 */
#include "codeline.h"
#include "common.h"
#include "highlevel.h"

#include <string.h>
#include <strings.h>

#define RFID PKG "modules/rfid/"

jobject prImageHandler = NULL;
jobject prResultsHandler = NULL;
jobject prCertHandler = NULL;
jobject prSignHandler = NULL;

static jcharArray checks_chars(JNIEnv *env, const char *aText)
{
	int lLength = (int) strlen(aText);
	jcharArray lChars = (*env)->NewCharArray(env, lLength);
	for (int lLoop = 0; lLoop < lLength; lLoop++)
	{
		jchar lChar = (unsigned char) aText[lLoop];
		(*env)->SetCharArrayRegion(env, lChars, lLoop, 1, &lChar);
	}
	return lChars;
}

/* The image handler gets each ir, uv and visible image, with its format named. */
void checks_image(JNIEnv *env, const char *aName, const char *aFormat, const char *aData, int aLength)
{
	jobject lHandler = stub_handler(env, &prImageHandler);
	if (!(prDataToSend & SS_SECURITYCHECK) || lHandler == NULL || strncasecmp(aName, "photo", 5) == 0)
	{
		return;
	}
	const char *lId = strncasecmp(aName, "ir", 2) == 0 ? "AUTH_IR_PATTERN" : strncasecmp(aName, "uv", 2) == 0 ? "AUTH_UV_PATTERN" : "AUTH_VIS_PATTERN";
	const char *lFormat = strcasecmp(aFormat, "jpg") == 0 ? "JPEG" : strcasecmp(aFormat, "png") == 0 ? "PNG" : "BMP";
	jmethodID lMethod = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, lHandler), "OnFullPageReaderAuthenticationImage",
			"(L" FULLPAGE "AuthenticationDataType;[B[C[B[C)V");
	(*env)->CallVoidMethod(env, lHandler, lMethod, stub_enum(env, FULLPAGE "AuthenticationDataType", lId),
			stub_bytes(env, aData, aLength), checks_chars(env, lFormat), NULL, NULL);
	stub_call_done(env);
}

static void checks_result(JNIEnv *env, jobject aHandler, const char *aResult, const char *aText)
{
	jmethodID lMethod = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, aHandler), "OnFullPageReaderAuthenticationResults",
			"(L" FULLPAGE "AuthenticationResult;[C)V");
	(*env)->CallVoidMethod(env, aHandler, lMethod, stub_enum(env, FULLPAGE "AuthenticationResult", aResult), checks_chars(env, aText));
	stub_call_done(env);
}

/* The document's name (type and issuing state), then a pass when every check digit holds. */
static void checks_authenticate(JNIEnv *env, const codeline_t *aCodeline)
{
	char lDocId[8];
	char lState[8];
	char lName[20];
	char lVerdict = (char) codeline_all_valid(aCodeline);
	jobject lHandler = stub_handler(env, &prResultsHandler);
	if (lHandler != NULL)
	{
		codeline_field(aCodeline, CF_DOC_ID, lDocId);
		codeline_field(aCodeline, CF_ISSUING_STATE, lState);
		snprintf(lName, sizeof lName, "%s %s", lDocId, lState);
		checks_result(env, lHandler, "AUTH_RESULT_DOCUMENT_NAME", lName);
		checks_result(env, lHandler, "AUTH_RESULT_RESULTS", lVerdict ? "Check digits hold" : "A check digit fails");
		checks_result(env, lHandler, lVerdict ? "AUTH_RESULT_SUCCESS" : "AUTH_RESULT_FAILS", "");
	}
	reader_send(env, "CD_SECURITYCHECK", &lVerdict, 1);
}

/* A CertificateObject with room for the answer and no answer in it yet. */
static jobject checks_certificate(JNIEnv *env)
{
	jclass lClass = (*env)->FindClass(env, RFID "CertificateObject");
	jobject lObject = (*env)->NewObject(env, lClass, (*env)->GetMethodID(env, lClass, "<init>", "([B)V"), (*env)->NewByteArray(env, 4096));
	(*env)->CallVoidMethod(env, lObject, (*env)->GetMethodID(env, lClass, "SetRequiredBufferSize", "(I)V"), 0);
	return lObject;
}

static int checks_answered(JNIEnv *env, jboolean aAnswer, jobject aObject)
{
	jmethodID lSize = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, aObject), "GetRequiredBufferSize", "()I");
	int lAnswered = aAnswer && (*env)->CallIntMethod(env, aObject, lSize) > 0;
	stub_call_done(env);
	return lAnswered;
}

/* The document signer's certificate, asked for with the document number as challenge. */
static void checks_doc_signer(JNIEnv *env, const codeline_t *aCodeline)
{
	char lNumber[45];
	jobject lHandler = stub_handler(env, &prCertHandler);
	if (lHandler == NULL)
	{
		return;
	}
	codeline_field(aCodeline, CF_DOC_NUMBER, lNumber);
	jobject lObject = checks_certificate(env);
	jmethodID lMethod = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, lHandler), "OnRFIDCertificateCallback",
			"([CIL" RFID "CertificateType;L" RFID "CertificateObject;)Z");
	jboolean lAnswer = (*env)->CallBooleanMethod(env, lHandler, lMethod, checks_chars(env, lNumber), (jint) strlen(lNumber),
			stub_enum(env, RFID "CertificateType", "CT_DOC_SIGNER_CERT"), lObject);
	char lValid = (char) checks_answered(env, lAnswer, lObject);
	reader_send(env, "CD_VALIDATE_DOC_SIGNER_CERT", &lValid, 1);
}

/* Terminal authentication: the codeline and its SHA-256 digest, signed by the handler. */
static void checks_terminal(JNIEnv *env, const char *aText)
{
	jobject lHandler = stub_handler(env, &prSignHandler);
	if (lHandler == NULL)
	{
		return;
	}
	jbyteArray lData = stub_bytes(env, aText, (int) strlen(aText));
	jclass lDigestClass = (*env)->FindClass(env, "java/security/MessageDigest");
	jobject lDigest = (*env)->CallStaticObjectMethod(env, lDigestClass,
			(*env)->GetStaticMethodID(env, lDigestClass, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"),
			(*env)->NewStringUTF(env, "SHA-256"));
	jobject lDigestValue = (*env)->CallObjectMethod(env, lDigest, (*env)->GetMethodID(env, lDigestClass, "digest", "([B)[B"), lData);
	jobject lObject = checks_certificate(env);
	jmethodID lMethod = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, lHandler), "OnRFIDSignRequestCallback",
			"([B[BL" RFID "CertificateType;L" RFID "CertificateObject;)Z");
	jboolean lAnswer = (*env)->CallBooleanMethod(env, lHandler, lMethod, lData, lDigestValue,
			stub_enum(env, RFID "CertificateType", "CT_IS_PRIVATE_KEY"), lObject);
	char lStatus = (char) (checks_answered(env, lAnswer, lObject) ? 2 : 1);
	reader_send(env, "CD_SCTERMINAL_AUTHENTICATION_STATUS", &lStatus, 1);
}

void checks_codeline(JNIEnv *env, const codeline_t *aCodeline, const char *aText)
{
	if (prDataToSend & SS_SECURITYCHECK)
	{
		checks_authenticate(env, aCodeline);
	}
	if (prDataToSend & SS_SMARTCARD)
	{
		reader_send(env, "CD_SCDG1_CODELINE", aText, (int) strlen(aText));
		checks_doc_signer(env, aCodeline);
		checks_terminal(env, aText);
	}
}
