/*
 * Packs ints and shorts into little-endian byte arrays and back, turns UTF-8 text and hex strings
 * into bytes, and joins and compares byte arrays, so socket frames can be built and checked byte
 * by byte. Every method is static and works only on the values passed in.
 */
package com.zentaria.socket;

import java.nio.charset.StandardCharsets;

/**
 * 字节与数值、字符串之间的转换（低位在前）
 */
public class FormatTransfer {

	/** int 转为 4 字节，低位在前 */
	public static byte[] toLH(int n) {
		// Each shift moves the next byte into the low 8 bits and the cast keeps only those bits;
		// e.g. 0x01020304 gives {04, 03, 02, 01}.
		return new byte[] { (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24) };
	}

	/** short 转为 2 字节，低位在前 */
	public static byte[] toLH(short n) {
		return new byte[] { (byte) n, (byte) (n >> 8) };
	}

	/** 4 字节（低位在前）转为 int */
	public static int lBytesToInt(byte[] b) {
		// The & 0xff stops negative bytes from sign-extending; {04, 03, 02, 01} gives 0x01020304.
		// Fewer than four bytes throw an index exception.
		return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
	}

	/** short 转为 2 字节，bigEndian 为 false 时低位在前 */
	public static byte[] getBytes(short n, boolean bigEndian) {
		byte[] lh = toLH(n);
		return bigEndian ? new byte[] { lh[1], lh[0] } : lh;
	}

	/** 字符串按 UTF-8 转为字节 */
	public static byte[] stringToBytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/** 十六进制字符串（如控制器编号）转为 len 个字节，不足补 0 */
	public static byte[] getByteArrFromString(String hex, int len) {
		byte[] b = new byte[len];
		// Two hex digits make one byte. The loop stops at len bytes or when fewer than two digits
		// remain, so "0A1" with len 2 gives {0A, 00}. Non-hex digits throw NumberFormatException.
		for (int i = 0; i < len && 2 * i + 1 < hex.length(); i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** 两个字节数组拼接 */
	public static byte[] byteMerger(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/** 从 from 起比较 len 个字节 */
	public static boolean bytesEqual(byte[] a, byte[] b, int from, int len) {
		// A range that runs past either array gives false instead of an index exception.
		if (a.length < from + len || b.length < from + len) {
			return false;
		}
		for (int i = from; i < from + len; i++) {
			if (a[i] != b[i]) {
				return false;
			}
		}
		return true;
	}
}
