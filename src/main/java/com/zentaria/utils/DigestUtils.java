/*
 * Hashes text with SHA-256 over its UTF-8 bytes and returns 64 lowercase hex characters.
 */
package com.zentaria.utils;

import java.security.MessageDigest;

/**
 * 请求签名：对 JSON 文本做摘要，输出十六进制
 */
public class DigestUtils {
	public static String sha256Hex(String text) {
		try {
			// String.valueOf turns null into the text "null", which is then hashed. Checked
			// exceptions come out as IllegalStateException.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
