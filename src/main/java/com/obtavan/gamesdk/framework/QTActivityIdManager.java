package com.obtavan.gamesdk.framework;

import android.content.Intent;

import java.util.ArrayList;

/**
 * 主框架内嵌页面的栈: 每一项是 LocalActivityManager 的 id 和启动它的 Intent
 */
public class QTActivityIdManager {

	private static QTActivityIdManager mInstance;
	private ArrayList<String> mIds = new ArrayList<String>(1);
	private ArrayList<Intent> mIntents = new ArrayList<Intent>(1);

	public static QTActivityIdManager getInstance() {
		if (mInstance == null) {
			mInstance = new QTActivityIdManager();
		}
		return mInstance;
	}

	/**
	 * 压栈; 同一个 id 已在栈中时先移走旧的那一项
	 */
	public void addActivity(String id, Intent intent) {
		int index = mIds.indexOf(id);
		if (index >= 0) {
			mIds.remove(index);
			mIntents.remove(index);
		}
		mIds.add(id);
		mIntents.add(intent);
	}

	/**
	 * 出栈, 返回移走的 id; 栈空时返回 ""
	 */
	public String removeLast() {
		if (mIds.size() <= 0) {
			return "";
		}
		mIntents.remove(mIntents.size() - 1);
		return mIds.remove(mIds.size() - 1);
	}

	public String getLastId() {
		if (mIds.size() <= 0) {
			return "";
		}
		return mIds.get(mIds.size() - 1);
	}

	public Intent getLastIntent() {
		if (mIntents.size() <= 0) {
			return null;
		}
		return mIntents.get(mIntents.size() - 1);
	}

	public void clearList() {
		mIds.clear();
		mIntents.clear();
	}
}
