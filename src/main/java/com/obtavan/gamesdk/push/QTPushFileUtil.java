package com.obtavan.gamesdk.push;

import android.content.Context;

import com.obtavan.gamesdk.config.Config;
import com.obtavan.gamesdk.util.FileUtil;
import com.obtavan.gamesdk.util.StringUtils;

import java.io.File;

/**
 * 推送通知的记录: 按 saveKey 保存通知ID和未读消息数 (pushfiles/content 下每个key一个文件)
 */
public class QTPushFileUtil {

	private static final String NID = ".nid";
	private static final String COUNT = ".count";

	/**
	 * 获取saveKey对应的通知ID, 没有记录时按key生成
	 */
	public static int getPushMsgNId(Context context, String key) {
		int nId = readInt(key + NID, -1);
		if (nId < 0) {
			nId = key == null ? 0 : key.hashCode() & 0x7fffffff;
		}
		return nId;
	}

	public static void setPushMsgNId(Context context, String key, int nId) {
		writeInt(key + NID, nId);
	}

	/**
	 * 获取saveKey对应的消息数
	 */
	public static int getPushMsgCount(Context context, String key) {
		return readInt(key + COUNT, 0);
	}

	public static void setPushMsgCount(Context context, String key, int count) {
		writeInt(key + COUNT, count);
	}

	/**
	 * 通知被清除, 消息数归零
	 */
	public static void resetMsgCount(Context context, String key) {
		setPushMsgCount(context, key, 0);
	}

	private static int readInt(String name, int defValue) {
		return StringUtils.str2Int(FileUtil.readFile(new File(Config.FILE_PUSH_CONTENT, name).getAbsolutePath()), defValue);
	}

	private static void writeInt(String name, int value) {
		FileUtil.writerFile(new File(Config.FILE_PUSH_CONTENT, name).getAbsolutePath(), String.valueOf(value));
	}
}
