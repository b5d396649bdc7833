/*
 * Wraps a java.security.MessageDigest chosen by algorithm name. getDigest hashes the UTF-8 bytes
 * of a string and returns the digest as lowercase hex, two characters per byte.
 */
package com.jaltenor.trade.mall.util;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

/**
 * java.security.MessageDigest 的封装，摘要以小写十六进制字符串返回
 */
public class MessageDigest {

	private final java.security.MessageDigest mDigest;

	private MessageDigest(java.security.MessageDigest digest) {
		mDigest = digest;
	}

	public static MessageDigest getInstance(String algorithm) throws NoSuchAlgorithmException {
		return new MessageDigest(java.security.MessageDigest.getInstance(algorithm));
	}

	public String getDigest(String text) {
		StringBuilder hex = new StringBuilder();
		// digest also resets the wrapped instance, so each call hashes only its own text.
		for (byte b : mDigest.digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xFF));
		}
		return hex.toString();
	}
}
