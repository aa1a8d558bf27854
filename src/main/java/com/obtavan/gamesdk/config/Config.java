/*
 * Holds the SDK's process-wide settings as static fields. The app id and device id are cached
 * lazily: they are read from shared preferences or from the device on first use, then kept in
 * memory. The rest are fixed preference keys, external-storage directories, and helpers that build
 * per-user cache paths. Those helpers hash the user and target names with MD5Util.md5 and join
 * them under the app's external cache directory, returning an empty string when a needed argument
 * is null or empty.
 */
package com.obtavan.gamesdk.config;

import android.content.Context;
import android.os.Environment;

import com.obtavan.gamesdk.ObtaVan;
import com.obtavan.gamesdk.util.IMEIUtil;
import com.obtavan.gamesdk.util.MD5Util;
import com.obtavan.gamesdk.util.SPUtil;
import com.obtavan.gamesdk.util.StringUtils;

import java.io.File;

public class Config {
	
	/**
	 * Mutable globals, shared by every caller in the process with no synchronization.
	 */
	public static boolean showDebugLog = false;
	
	public static String WEB_DOMAIN = "http://www.gameportal.example";
	public static String IMG_DOMAIN = "http://pic.gameportal.example";
	public static String FAFA_DOMAIN = "http://fafa.gameportal.example";
	
	public static String APP_ID = "";
	public static String DEVICE_ID = "";
	public static String RANDOM_KEY = "";
	public static String TOKEN = "";
	public static long TIME_STAMP = 0;
	
	/**
	 * With no context, only the in-memory value is returned, so this gives an empty string until
	 * some call with a context has loaded or set the id.
	 */
	public static String getAPPID() {
		return getAPPID(null);
	}
	
	public static String getAPPID(Context context) {
		// The stored id is read only while the cached one is empty; after that the cache wins even
		// if the stored value changes.
		if(StringUtils.isNull(APP_ID) && context!=null) {
			APP_ID = SPUtil.getSP(context, KEY_OBTAVAN_APPID, "");
		}
		return APP_ID;
	}
	
	public static void setAPPID(Context context, String appId) {
		// An empty or null id, or a null context, is ignored, so the id can never be cleared
		// through this method.
		if(!(StringUtils.isNull(appId) || context==null)) {
			APP_ID = appId;
			SPUtil.setSP(context, KEY_OBTAVAN_APPID, appId);
		}
	}
	
	/**
	 * The id is computed once and then reused; a null context gives an empty string without
	 * touching the cache.
	 */
	public static String getDeviceId(Context context) {
		if(context==null)return "";
		if(StringUtils.isNull(DEVICE_ID))
			DEVICE_ID = IMEIUtil.getDeviceIdAndroidId(context);
		return DEVICE_ID;
	}
	
	public static final String OBTAVAN_GAME_SDK = "OBTAVAN_GAME_SDK";
	
	/**
	 * Resolved once, when the class loads, so every path below is fixed from then on.
	 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD , OBTAVAN_GAME_SDK);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "screenshot");
	public static final File FILE_CONTACTS_STR = new File(FILE_LOCAL, "usercstr");
	public static final File FILE_DOWN = new File(FILE_LOCAL , "download");
	
	public static final String KEY_SDK_CONFIGS_JSON = "qt_sdk_configs_json";
	
	public static final String KEY_APK_C2C = "qt_apk_c2c";
	public static final String KEY_APK_MODIFIED_TIME = "qt_apk_mtime";
	public static final String KEY_CHANNEL_NAME = "qt_channel";

	public static final String KEY_GAME_AREA = "qt_game_area";
	
	public static final String KEY_LOGIN_USERID = "qt_user_userid";
    public static final String KEY_LOGIN_USER_NAME = "qt_user_name";
    public static final String KEY_LOGIN_USER_FACE = "qt_user_face";
    public static final String KEY_LOGIN_ISREG = "qt_user_isreg";
    public static final String KEY_LOGIN_PHONE = "qt_user_phone";
    public static final String KEY_LOGIN_COUNTRY = "qt_user_country";
    public static final String KEY_LOGIN_TICKET = "qt_user_ticket";
    public static final String KEY_LOGIN_AUTOKEY = "qt_user_autokey";
    
    public static final String KEY_RANKING = "qt_ranking";
    public static final String KEY_RANKING_UPDATE = "qt_ranking_update";
    
    public static final String KEY_MSG_LINK_NUM = "qt_m_link_n";
    
    public static final String KEY_C2C_ISTUI = "qt_user_istui";
	public static final String KEY_C2C_UCODE = "qt_user_ucode";
    
    public static final File FILE_PUSH = new File(FILE_LOCAL, "pushfiles");
    public static final File FILE_PUSH_ID = new File(FILE_PUSH, "id");
    public static final File FILE_PUSH_TOPICS = new File(FILE_PUSH, "topics");
    public static final File FILE_PUSH_CONTENT = new File(FILE_PUSH, "content");
    
    
    /**
     * Points to the same directory as FILE_PIC_SCREENSHOT.
     */
    public static final File FILE_SHOT_FILES = new File(FILE_LOCAL, "screenshot");
    
    
    /**
     * Unlike the cache helpers, this does no null or empty check on user before hashing it.
     */
    public static String getContactsFileName(String user) {
		return FILE_CONTACTS_STR.getAbsolutePath() + "/" + MD5Util.md5(user);
	}
    
    public static String getContactsUploadFileName(String user) {
		return FILE_CONTACTS_STR.getAbsolutePath() + "/upload/" + MD5Util.md5(user);
	}
    
    /**
     * Hashes the user id of the current login; for package com.game it gives
     * <sdcard>/Android/data/com.game/cache/md5(userid)/url/md5(url).
     */
    public static String getUrlCacheFileName(Context ctx, String url) {
		if(ctx==null || StringUtils.isNull(url))return "";
		String user = ObtaVan.getLoginInfo(ctx).getUserid();
		return getCachePath(ctx) + MD5Util.md5(user) + "/url/" + MD5Util.md5(url);
	}
    
    public static String getUrlCacheFileName(Context ctx, String user, String url) {
		// Returns an empty string when any argument is missing, so callers must check the result
		// before opening a file.
		if(ctx==null || StringUtils.isNull(user) || StringUtils.isNull(url))return "";
		return getCachePath(ctx) + MD5Util.md5(user) + "/url/" + MD5Util.md5(url);
	}
    
    public static String getCachePath(Context ctx) {
		return ctx==null ? "" : getCachePath(ctx.getPackageName());
	}
    
    /**
     * Ends with a slash, so the callers append the hashed parts directly without a separator.
     */
    public static String getCachePath(String packageName) {
		return packageName==null ? "" : FILE_SDCARD.getAbsolutePath() 
				+ "/Android/data/"+packageName+"/cache/";
	}
    
    public static String getChatCacheFileName(Context ctx, String user, String other) {
		if(ctx==null || StringUtils.isNull(user) || StringUtils.isNull(other))return "";
		return getChatCacheFileName(ctx.getPackageName(), user, other);
	}
    
    /**
     * Gives <cache>/md5(user)/chat/md5(other), so each pair of users has its own file under the
     * first user's folder.
     */
    public static String getChatCacheFileName(String packageName, String user, String other) {
		if(packageName==null || StringUtils.isNull(user) || StringUtils.isNull(other))return "";
		return getCachePath(packageName) 
				+ MD5Util.md5(user) + "/chat/" + MD5Util.md5(other);
	}
    
    /**
     * Gives <cache>/md5(user)/msgLinks, which is one file per user.
     */
    public static String getMsgLinksCacheFileName(String packageName, String user) {
		if(packageName==null || StringUtils.isNull(user))return "";
		return getCachePath(packageName) 
				+ MD5Util.md5(user) + "/msgLinks";
	}
    
    public static final String KEY_WX_APPID = "qt_wx_appid";
    public static final String KEY_PAY_SMS_CONFIG = "KEY_PAY_SMS_CONFIG";
    
    public static final String KEY_QUESTION_C_JSON = "KEY_QUESTION_C_JSON";
    
    public static final String KEY_READ_CONTACTS_TAG = "KEY_READ_CONTACTS_TAG";
    
    public static final String KEY_OBTAVAN_APPID = "KEY_OBTAVAN_APPID";

    public static final String KEY_MSG_UPDATE_NUM = "KEY_MSG_UPDATE_NUM";
    public static final String KEY_MSG_ADD_FRIENDS = "KEY_MSG_ADD_FRIENDS";
    public static final String KEY_MSG_INVITE_ASK_NUM = "KEY_MSG_INVITE_ASK_NUM";
    public static final String KEY_MSG_INVITE_ASK_STR = "KEY_MSG_INVITE_ASK_STR";
    public static final String KEY_MSG_CC_NUM = "KEY_MSG_CC_NUM";
    public static final String KEY_MSG_CC_ID = "KEY_MSG_CC_ID";
    public static final String KEY_MSG_CC_USER_FACE = "KEY_MSG_CC_USER_FACE";
    public static final String KEY_MSG_MSG_NUM = "KEY_MSG_MSG_NUM";
    public static final String KEY_MSG_MSG_STR = "KEY_MSG_MSG_STR";
    public static final String KEY_MSG_ASK_NUM = "KEY_MSG_ASK_NUM";
    public static final String KEY_MSG_ASK_STR = "KEY_MSG_ASK_STR";
    public static final String KEY_MSG_INVITE_NUM = "KEY_MSG_INVITE_NUM";
    public static final String KEY_MSG_INVITE_STR = "KEY_MSG_INVITE_STR";
    public static final String KEY_MSG_NOTICE_NUM = "KEY_MSG_NOTICE_NUM";
    public static final String KEY_MSG_NOTICE_STR = "KEY_MSG_NOTICE_STR";
    public static final String KEY_MSG_UPDATE_STR = "KEY_MSG_UPDATE_STR";
    public static final String KEY_MSG_PK_NUM = "KEY_MSG_PK_NUM";
    public static final String KEY_ACT_READED_ID = "KEY_ACT_READED_ID";
    public static final String KEY_ACT_NEW_NUM = "KEY_NEW_ACT_NUM";
    public static final String KEY_ACTIVATED = "KEY_ACTIVATED";

    /**
     * This token is a fixed string, so any text split on it must not contain it.
     */
    public static final String FILE_SEPARATOR = "###";
    
    public static final String BROADCAST_UPDATE_UI = "qt_BROADCAST_UPDATE_UI";

    /**
     * Items per page of the paged lists.
     */
    public static int PageSize = 10;

    /**
     * Server code: the user id of the request is invalid (the user must log in again).
     */
    public static final int RETURN_EX_UID_ERROR = 1002;

    /**
     * File-name prefix of camera shots saved under FILE_PIC_SCREENSHOT.
     */
    public static final String TEMP_SCREEN_FILE_NAME = "screenshot_";

}
