/*
 * Holds app-wide constants and the cache directory path; initConfig must run before anything reads
 * cacheFile, and it also loads the saved favourites through FavUtils.
 */
package com.app.cyrotia.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 所有静态share_key，static，常量
 *
 */
public class AppConfig {

	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	
	public static final String WEB_HOME = "http://www.site.example/";

	public static final String USER_SAVE_CATEGORIES = "USER_SAVE_CATEGORIES";

	public static final String USER_SAVE_NAME = "USER_SAVE_NAME";

	/**
	 * Stays empty until initConfig sets it from the context's cache directory.
	 */
	public static String cacheFile = "";
	
	/**微信key*/
	public static final String WXKEY="WECHAT_APP_ID_PLACEHOLDER";
	
	public static void initConfig(Context ctx) {

		cacheFile = ctx.getCacheDir().getAbsolutePath();

		//favs
		FavUtils.initFavs(ctx);
	}
}
