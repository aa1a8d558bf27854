package com.obtavan.gamesdk.util;

import android.content.Context;

import com.obtavan.gamesdk.config.Config;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * 读取写在 APK 文件注释 (zip comment) 里的推广渠道码; APK 没变时用上次读到的结果
 */
public class ReaderApk {

	public static String init(Context context) {
		try {
			File apk = new File(context.getApplicationInfo().sourceDir);
			String mtime = "" + apk.lastModified();
			if (mtime.equals(SPUtil.getSP(context, Config.KEY_APK_MODIFIED_TIME, ""))) {
				return SPUtil.getSP(context, Config.KEY_APK_C2C, "");
			}
			String c2c = "";
			ZipFile zip = new ZipFile(apk);
			try {
				String comment = zip.getComment();
				if (comment != null) {
					c2c = comment.trim();
				}
			} finally {
				zip.close();
			}
			if (!StringUtils.isNull(c2c)) {
				SPUtil.setSP(context, Config.KEY_APK_C2C, c2c);
			}
			SPUtil.setSP(context, Config.KEY_APK_MODIFIED_TIME, mtime);
			return c2c;
		} catch (Exception e) {
			LogDebugger.info("ReaderApk", "init " + e);
			return "";
		}
	}
}
