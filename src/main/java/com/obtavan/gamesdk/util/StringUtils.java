package com.obtavan.gamesdk.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.config.Config;

public class StringUtils {

	/**
	 * null 或去掉空白后为空
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * @param checkNullText 为 true 时文本 "null" 也算空
	 */
	public static boolean isNull(String str, boolean checkNullText) {
		if (isNull(str)) {
			return true;
		}
		return checkNullText && "null".equalsIgnoreCase(str.trim());
	}

	public static int str2Int(String str, int defValue) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static long str2Long(String str, long defValue) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static String getStringValue(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	public static boolean isJSONValid(String str) {
		if (isNull(str)) {
			return false;
		}
		try {
			JSON.parse(str);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * SDK 内打开的网页: 带上游戏id、渠道、用户和会话token
	 */
	public static String getUrlWithSuffix(Context context, String url) {
		if (isNull(url)) {
			return url;
		}
		return addParams(url, "gid=" + Config.getAPPID(context)
				+ "&c=" + EncoderUtil.encode(ManifestUtil.getMarketCode(context))
				+ "&uid=" + EncoderUtil.encode(getUserid(context))
				+ "&token=" + EncoderUtil.encode(Config.TOKEN));
	}

	/**
	 * 分享出去的网页: 去掉 getUrlWithSuffix 加的私有参数, 再加分享参数
	 */
	public static String getUrlWithShare(Context context, String url) {
		if (isNull(url)) {
			return url;
		}
		int index = url.indexOf("gid=" + Config.getAPPID(context) + "&c=");
		if (index > 0) {
			url = url.substring(0, index - 1);
		}
		return getUrlWithShareSuffix(context, url);
	}

	/**
	 * 分享链接: 带上游戏id、推广码(没有时用渠道)和分享人
	 */
	public static String getUrlWithShareSuffix(Context context, String url) {
		if (isNull(url)) {
			return url;
		}
		String code = ManifestUtil.getUCode(context);
		if (isNull(code)) {
			code = ManifestUtil.getMarketCode(context);
		}
		return addParams(url, "gid=" + Config.getAPPID(context)
				+ "&c=" + EncoderUtil.encode(code)
				+ "&fuid=" + EncoderUtil.encode(getUserid(context)) + "&share=1");
	}

	private static String getUserid(Context context) {
		String userid = ObtaVan.getLoginInfo(context).getUserid();
		return userid == null ? "" : userid;
	}

	private static String addParams(String url, String params) {
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + params;
	}
}
