/*
 * Keeps the favourite CategoryModel list in memory, mirrored to a JSON file under the cache
 * directory. initFavs must run first: it sets the file path, loads the list, and builds favIds, a
 * string of ids each wrapped in ## markers that isFav searches. favItem toggles an item and calls
 * saveFavs, which rewrites the file and rebuilds favIds. Every public method synchronizes on the
 * class.
 */
package com.app.cyrotia.config;

import android.content.Context;

import com.app.cyrotia.model.CategoryModel;
import com.obtavan.gamesdk.util.FileUtil;
import com.obtavan.gamesdk.util.JsonUtils;
import com.obtavan.gamesdk.util.LogDebugger;
import com.obtavan.gamesdk.util.ResourceUtil;
import com.obtavan.gamesdk.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 收藏 管理类
 * */
public class FavUtils {

	static final String TAG = "FavUtils";
	protected static ArrayList<CategoryModel> favObjs = new ArrayList<CategoryModel>(
			1);
	public static String favIds="";
	
	public static String cacheFile = "";//这个和appconfig中的不同

	public static synchronized void initFavs(Context ctx) {
		if (ctx != null) {
			cacheFile = ctx.getCacheDir().getAbsolutePath()+"/fav/favdata";
			// Reads the file only when the in-memory list is empty, so a later call keeps changes
			// made since the first load.
			if(favObjs == null || favObjs.size()<1){
				String cacheStr = FileUtil.readFile(cacheFile);
				favObjs = (ArrayList<CategoryModel>) JsonUtils
						.bindDataList(cacheStr, CategoryModel.class);
			}
			updateFavsIds();
		}
	}

	public static synchronized boolean favItem(Context ctx, CategoryModel m) {
		if (m == null) {
			return false;
		}
		String id = m.getId();

		// 保存并且提示
		if (isFav(m)) {
			if (favObjs != null && favObjs.size() > 0) {
				int count = favObjs.size();
				for (int i = 0; i < count; i++) {
					if (id.equals(favObjs.get(i).getId())) {
						// Only the first entry with that id is removed; the break also stops the
						// loop before it indexes past the shortened list.
						favObjs.remove(i);
						break;
					}
				}
			}

			ToastUtil.showToast(ctx, ResourceUtil.getStringId(ctx, "app_string_unfav"));
		} else {
			if (favObjs == null) {
				favObjs = new ArrayList<CategoryModel>(1);
			}
			favObjs.add(m);
			ToastUtil.showToast(ctx, ResourceUtil.getStringId(ctx, "app_string_fav"));
		}

		// 保存文件
		return saveFavs();
	}

	public static synchronized boolean isFav(CategoryModel m) {

		if (m != null) {
			String id = m.getId();
			// Wrapping each id in ## keeps id 1 from matching inside ##12##.
			if (favIds.indexOf("##" + id + "##") > -1) {
				return true;
			}
		}

		return false;
	}

	public static synchronized void updateFavsIds() {
		favIds="";
		if (favObjs != null && favObjs.size() > 0) {
			for (int i = 0, count = favObjs.size(); i < count; i++) {
				favIds += "##" + favObjs.get(i).getId() + "##";
			}
		}
	}

	public static synchronized boolean saveFavs() {
		// 保存文件
		JSONArray objs = new JSONArray();
		if (favObjs != null) {
			for (int i = 0, count = favObjs.size(); i < count; i++) {
				objs.put(favObjs.get(i).getJSONObject());
				LogDebugger.info(TAG, "saveFavs "+favObjs.get(i).getId());
			}
		}
		String saveStr = "";
		if (objs != null) {
			saveStr = objs.toString();
		}

		updateFavsIds();

		return FileUtil.writerFile(cacheFile, saveStr);
	}
}
