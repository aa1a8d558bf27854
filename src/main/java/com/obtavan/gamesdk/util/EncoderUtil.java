package com.obtavan.gamesdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用户输入的文本放进 k=v 参数前做 URL 编码 (UTF-8)
 */
public class EncoderUtil {

	public static String encode(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
