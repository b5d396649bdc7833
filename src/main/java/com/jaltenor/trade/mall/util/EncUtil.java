/*
 * Derives DES keys either from the device identifier or from four caller-supplied values, then
 * encrypts strings to Base64 and decrypts them back; it also hashes passwords with SHA-256 through
 * a package helper. On the device path, getImei feeds getKey, whose eight ASCII bytes serve as
 * both the DES key and the CBC IV in the Context overloads of encode and decode. decodeId,
 * decodeEr, decodePp and decodeUb each build an eight-character key from slices of md5 hex
 * strings, then call the byte-array decode. Text given to decode must come from encode with the
 * same key bytes.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 数据加密工具 
 */
public class EncUtil {

	/**
	 * 密码加密
	 * @param pass 原始密码
	 * @return 加密后的密码
	 */
	public static String getEncPass(String pass) throws Exception {
		// MessageDigest here is the helper class of this package, not java.security.MessageDigest
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException ex) {
			// Only the message is kept; the original exception is not attached as the cause.
			throw new Exception(ex.getMessage());
		}
		// Null and empty passwords both hash as the empty string, so they give the same result.
		String strPass = TextUtils.isEmpty(pass) ? "" : pass;
		return digest.getDigest(strPass);
	}
	
	private static byte[] getKey(Context context) {
		String imei = getImei(context);
		int di = 4;
		try {
			// The first character of the identifier picks the split point di. A non-digit leaves
			// di at 4, and a digit of 3 or less is raised to 3, so di runs from 3 to 9.
			di = Integer.parseInt(imei.substring(0, 1));
		} catch (Exception ex) {

		}
		if (di <= 3) di = 3;
		// For an identifier starting with 8, di is 8. m1 takes hex characters 8 to 11 of the md5
		// of the first eight characters, and m2 takes the same span of the md5 of the rest. Both
		// spans fit, because md5 returns 32 characters.
		String m1 = md5(imei.substring(0, di));
		if (TextUtils.isEmpty(m1)) m1 = imei.substring(0, 4);
		else m1 = m1.substring(di, di + 4);
		String m2 = md5(imei.substring(di, imei.length()));
		if (TextUtils.isEmpty(m2)) m2 = imei.substring(0, 4);
		else m2 = m2.substring(di, di + 4);
		StringBuffer keyBuff = new StringBuffer();
		keyBuff.append(m1).append(m2);
		// Uses the default charset, but the hex characters are ASCII, so this yields eight bytes:
		// the size DES needs for both its key and its CBC IV.
		return keyBuff.toString().getBytes();
	}

    private static String md5(String input) {
        byte[] buff = null;
        try {
            java.security.MessageDigest messageDigest = java.security.MessageDigest.getInstance("MD5");
            // A null input throws NullPointerException here.
            buff = messageDigest.digest(input.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        // Each byte becomes two lowercase hex digits, with a leading zero below 0x10 (0x0a gives
        // "0a"), so a 16-byte digest always yields 32 characters.
        StringBuilder hex = new StringBuilder(buff.length * 2);
        for (byte aBuff : buff) {
            if ((aBuff & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(aBuff & 0xFF));
        }
        return hex.toString();
    }

	/** 
	* 加密
	*/
	public static String encode(Context context, String code) throws Exception {
		// getKey runs twice, and its bytes serve as both IV and key, so decoding only works while
		// the device identifier stays the same.
		IvParameterSpec iv = new IvParameterSpec(getKey(context));
		DESKeySpec keySpec = new DESKeySpec(getKey(context));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey ks = keyFactory.generateSecret(keySpec);
		Cipher encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE, ks, iv);
		byte[] cleartext = code.getBytes("UTF8");
		byte[] encryptedData = encryptCipher.doFinal(cleartext);
		// Base64.DEFAULT adds line breaks, which Base64.DEFAULT decoding accepts.
		return Base64.encodeToString(encryptedData, Base64.DEFAULT);
	}
	
	public static String encode(String code,byte[] bytes) throws Exception {
		// DESKeySpec needs at least eight bytes, and DES/CBC needs an IV of exactly eight bytes,
		// so any other length throws in the constructor or in init.
		IvParameterSpec iv = new IvParameterSpec(bytes);
		DESKeySpec keySpec = new DESKeySpec(bytes);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey ks = keyFactory.generateSecret(keySpec);
		Cipher encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE, ks, iv);
		byte[] cleartext = code.getBytes("UTF8");
		byte[] encryptedData = encryptCipher.doFinal(cleartext);
		return Base64.encodeToString(encryptedData, Base64.DEFAULT);
	}
	 
	/** 
	* 解密
	*/
	public static String decode(Context context, String code) throws Exception {
		IvParameterSpec iv = new IvParameterSpec(getKey(context));
		DESKeySpec keySpec = new DESKeySpec(getKey(context));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey ks = keyFactory.generateSecret(keySpec);
		Cipher decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		decryptCipher.init(Cipher.DECRYPT_MODE, ks, iv);
		// A wrong key or altered input usually fails in doFinal with a padding error.
		byte[] encryptedWithoutB64 = Base64.decode(code, Base64.DEFAULT);
		byte[] plainTextPwdBytes = decryptCipher.doFinal(encryptedWithoutB64);
		String value = new String(plainTextPwdBytes, "UTF8");
		return value;
	}
	
	public static String decode(String code,byte[] bytes) throws Exception {
		IvParameterSpec iv = new IvParameterSpec(bytes);
		DESKeySpec keySpec = new DESKeySpec(bytes);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey ks = keyFactory.generateSecret(keySpec);
		Cipher decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding"); 
		decryptCipher.init(Cipher.DECRYPT_MODE, ks, iv);
		byte[] encryptedWithoutB64 = Base64.decode(code, Base64.DEFAULT);
		byte[] plainTextPwdBytes = decryptCipher.doFinal(encryptedWithoutB64);
		String value = new String(plainTextPwdBytes, "UTF8");
		return value;
	}

    public static String decodeId(String code,String game,String userId,String userName,long fee){
        // Key derivation runs before the try, so a null argument throws out of this method instead
        // of returning an empty string.
        String encKey = getIdKey( game, userId, userName, fee);

        try {
            // Any failure, including a key built from mismatched arguments, is logged and becomes
            // an empty string; callers cannot tell that apart from an empty plaintext.
            String value = decode(code,encKey.getBytes());
            return value;
        } catch (Exception e) {
            Logger.printStackTrace("test", e);
            e.printStackTrace();
        }

        return "";
    }

    private static String getIdKey( String game,String userId,String userName,long fee){
        StringBuffer sb = new StringBuffer();
        // Two hex characters come from each of the four digests, eight in all; the game gives
        // characters 1 and 2 of its md5.
        sb.append(md5(game).subSequence(1, 3));
        sb.append(md5(userId).subSequence(4, 6));
        sb.append(md5(userName).subSequence(8, 10));
        // The fee is hashed as its decimal text, so 100 hashes the string "100".
        sb.append(md5(String.valueOf(fee)).subSequence(12, 14));
        return sb.toString();
    }

    public static String decodeEr(String code,String game,String userId,String userName,long fee){
        String encKey = getErKey(game, userId, userName, fee);

        try {
            String value = decode(code,encKey.getBytes());
            return value;
        } catch (Exception e) {
            Logger.printStackTrace("test", e);
            e.printStackTrace();
        }

        return "";
    }

    private static String getErKey( String game,String userId,String userName,long fee){
        StringBuffer sb = new StringBuffer();
        // Every slice here is characters 3 and 4, so only the four digests tell the keys for
        // different inputs apart.
        sb.append(md5(game).subSequence(3, 5));
        sb.append(md5(userId).subSequence(3, 5));
        sb.append(md5(userName).subSequence(3, 5));
        sb.append(md5(String.valueOf(fee)).subSequence(3, 5));

        return sb.toString();
    }

    public static String decodePp(String code,String game,String userId,String userName,long fee){
        String encKey = getPpKey(game, userId, userName, fee);
        try {
            String value = decode(code,encKey.getBytes());
            return value;
        } catch (Exception e) {
            Logger.printStackTrace("test", e);
            e.printStackTrace();
        }

        return "";
    }

    private static String getPpKey( String game,String userId,String userName,long fee){
        StringBuffer sb = new StringBuffer();
        // The slices are characters 3–4, 7–8, 11–12 and 0–1 of the game, user id, user name and
        // fee digests.
        sb.append(md5(game).subSequence(3, 5));
        sb.append(md5(userId).subSequence(7, 9));
        sb.append(md5(userName).subSequence(11, 13));
        sb.append(md5(String.valueOf(fee)).subSequence(0, 2));

        return sb.toString();
    }

    public static String decodeUb(String code,String game,String userId,String userName,long fee){
        String encKey = getUbKey(game, userId, userName, fee);
        try {
            String value = decode(code,encKey.getBytes());
            return value;
        } catch (Exception e) {
            Logger.printStackTrace("test", e);
            e.printStackTrace();
        }

        return "";
    }

    private static String getUbKey( String game,String userId,String userName,long fee){
        StringBuffer sb = new StringBuffer();
        // The slices are characters 2–3, 4–5, 6–7 and 8–9, taken in the same order of inputs.
        sb.append(md5(game).subSequence(2, 4));
        sb.append(md5(userId).subSequence(4, 6));
        sb.append(md5(userName).subSequence(6, 8));
        sb.append(md5(String.valueOf(fee)).subSequence(8, 10));
        return sb.toString();
    }


	/**
	* 获取IMEI号
	*/
	public static String getImei(Context context) {
		// getDeviceId needs the phone-state permission and throws SecurityException without it.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String sImei = telephonyManager.getDeviceId();
		telephonyManager.getLine1Number();
		// A null or empty identifier is replaced by the fixed default, and a shorter one has the
		// default appended, so a 14-character value becomes 29 characters. Either way, the result
		// has at least the 15 characters that getKey's substrings need.
		if (TextUtils.isEmpty(sImei)) {
			sImei = "861561018589555";
		}
		if (sImei.length() < 15) {
			sImei += "861561018589555";
		}
		return sImei;
	}
}
