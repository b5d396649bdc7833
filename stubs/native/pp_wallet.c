/*
 * Stand-in for the payment plug-in's native cipher library libpp_wallet_1.1.so, which can't be had:
 * it lets the calls run and encrypts nothing. Cmd.encryptMsg/decryptMsg hand the message back as it
 * came, KeyExchange.sendInitial gives an empty JSON object as the first handshake message, and
 * InitApp.resDecrypt decodes nothing and fails (returns -1), so the plug-in takes its no-config path.
 */
#include <jni.h>

static jint put(JNIEnv *env, jobject out, const jbyte *bytes, jsize len)
{
	jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, out), "data", "[B");
	jbyteArray array;
	if (field == NULL)
		return -1;
	array = (*env)->NewByteArray(env, len);
	if (array == NULL)
		return -1;
	(*env)->SetByteArrayRegion(env, array, 0, len, bytes);
	(*env)->SetObjectField(env, out, field, array);
	return 0;
}

static jint pass(JNIEnv *env, jbyteArray in, jobject out)
{
	jbyte *bytes = (*env)->GetByteArrayElements(env, in, NULL);
	jint result = put(env, out, bytes, (*env)->GetArrayLength(env, in));
	(*env)->ReleaseByteArrayElements(env, in, bytes, JNI_ABORT);
	return result;
}

JNIEXPORT jint JNICALL Java_cn_alrovan_protocol_Cmd_encryptMsg(JNIEnv *env, jobject self, jbyteArray text, jobject out)
{
	return pass(env, text, out);
}

JNIEXPORT jint JNICALL Java_cn_alrovan_protocol_Cmd_decryptMsg(JNIEnv *env, jobject self, jbyteArray text, jobject out)
{
	return pass(env, text, out);
}

JNIEXPORT jint JNICALL Java_cn_alrovan_protocol_KeyExchange_sendInitial(JNIEnv *env, jobject self, jobject out)
{
	return put(env, out, (const jbyte *) "{}", 2);
}

JNIEXPORT jint JNICALL Java_cn_alrovan_control_InitApp_resDecrypt(JNIEnv *env, jobject self, jobject context,
		jbyteArray in, jint len, jobject out)
{
	return -1;
}
