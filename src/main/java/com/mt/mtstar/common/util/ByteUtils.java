/*
 * Converts between byte arrays and hexadecimal text, two digits per byte, emitting upper case. A
 * null or empty array gives null, not an empty string.
 */
package com.mt.mtstar.common.util;

import java.util.Locale;

public class ByteUtils {
	public static String byteArray2HexString(byte[] arr) {
		if (arr == null || arr.length == 0) {
			return null;
		}
		String result = "";
		String temp = "";
		for (byte b : arr) {
			// Masking with 0xff drops sign extension, so byte -1 becomes ff rather than ffffffff,
			// and single digits get a leading zero, so 0x0A gives 0a.
			temp = Integer.toHexString(b & 0xff);
			if (temp.length() == 1) {
				result += "0" + temp;
			} else {
				result += temp;
			}
		}
		return result.toUpperCase(Locale.ENGLISH);
	}

	public static byte[] hexString2ByteArray(String hex) {
		// Odd-length input silently drops its last character.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
