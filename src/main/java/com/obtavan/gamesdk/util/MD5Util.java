package com.obtavan.gamesdk.util;

import java.security.MessageDigest;

/**
 * MD5, 32位小写十六进制
 */
public class MD5Util {

	public static String md5(String str) {
		if (str == null) {
			str = "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
