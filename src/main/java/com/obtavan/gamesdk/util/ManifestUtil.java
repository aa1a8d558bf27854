/*
 * Resolves the app's channel (market) code and version name and caches them in static fields. init
 * reads the OBTAVAN_CHANNEL manifest meta-data and persists it under qt_channel. It then prefers
 * any code that ReaderApk.init returns. getMarketCode(Context) instead rebuilds the code from
 * shared preferences, where a pending value from setMarketCode2 overrides the stored one. Version
 * names come from the package info and are cut at the first underscore.
 */
package com.obtavan.gamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ManifestUtil {

	private static final String DEFAULT_MARKET_CODE = "";
	private static final String DEFAULT_VERSION = "";
	private static String marketCode = null;
	private static String versionName = null;
	private static String marketCode2 = null;

	public static String getApkVersionName(Context context) {
		// This local shadows the static versionName; only initVersionName stores the result in the
		// cache.
		String versionName = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {

		}
		return versionName;
	}
	
	/**
	 * Reads only the cache, so before init or setMarketCode it returns DEFAULT_MARKET_CODE.
	 */
	public static String getMarketCode() {
		if (marketCode == null) {
			return DEFAULT_MARKET_CODE;
		}
		return marketCode;
	}
	
	public static String getMarketCode(Context context) {
		// A pending value from setMarketCode2 is written to preferences once and then cleared, so
		// later calls read the stored copy instead.
		if(!StringUtils.isNull(marketCode2)){
			SPUtil.setSP(context, "qt_apk_c2c", marketCode2+"");
			marketCode2 = "";
		}
		String c2c = SPUtil.getSP(context, "qt_apk_c2c", "");
		// A stored qt_apk_c2c value takes priority over qt_channel, and either result replaces the
		// static cache.
		if(!StringUtils.isNull(c2c)){
			marketCode = c2c;
		}else{
			String qtChannel = SPUtil.getSP(context, "qt_channel", "");
			marketCode = qtChannel;
		}
		return marketCode;
	}
	
	public static String getMetaData(Context context, String name) {
		String value = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Non-string meta-data values, such as numbers, are turned into text with toString; a
			// missing key leaves value null.
			Object obj = appInfo.metaData.get(name);
			if (obj != null) {
				value = obj.toString();
			}
		} catch (Exception e) {

		}
		return value;
	}
	
	public static String getUCode(Context context){
		try {
			String isTui = SPUtil.getSP(context, "qt_user_istui", "0");
			// The stored ucode is returned only when the qt_user_istui flag is exactly "1".
			if("1".equals(isTui)){
				String ucode = SPUtil.getSP(context, "qt_user_ucode", "");
				return ucode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getVersionName() {
		if (versionName == null) {
			return DEFAULT_VERSION;
		}
		return versionName;
	}

	public static void init(Context context) {
		LogDebugger.println("initMarketCode1 "+(context == null));
		if(context != null){
			initMarketCode(context);
			initVersionName(context);
		}
	}

	public static void initMarketCode(Context context) {
		// The code is resolved only while the cache is null; setMarketCode(null) forces another
		// lookup.
		if (marketCode == null) {
			String qtChannel = getMetaData(context, "OBTAVAN_CHANNEL");
			if(qtChannel != null){
				// The manifest channel is upper-cased before it is saved, so the stored copy and
				// the cache agree.
				qtChannel = qtChannel.toUpperCase();
				SPUtil.setSP(context, "qt_channel", qtChannel);
			}else{
				// With no manifest entry, the last persisted channel is used.
				qtChannel = SPUtil.getSP(context, "qt_channel", "");
			}
			String c2c = ReaderApk.init(context);
			// A code from ReaderApk.init wins over the manifest or stored channel.
			if(!StringUtils.isNull(c2c)){
				marketCode = c2c;
			}else{
				marketCode = qtChannel;
			}
		}
	}

	public static String initVersionName(Context context) {
		if(!StringUtils.isNull(versionName)){
			return versionName;
		}
		versionName = getApkVersionName(context);
		if (versionName == null) {
			return null;
		}
		// Example: "2.3.1_beta" becomes "2.3.1"; a name without an underscore is kept whole.
		if(versionName.indexOf("_")>=0) {
			versionName=versionName.substring(0, versionName.indexOf("_"));
		}
		return versionName;
	}

	public static void setMarketCode(String marketCode) {
		ManifestUtil.marketCode = marketCode;
	}
	public static void setMarketCode2(String marketCode2) {
		ManifestUtil.marketCode2 = marketCode2;
	}
	
	

}
