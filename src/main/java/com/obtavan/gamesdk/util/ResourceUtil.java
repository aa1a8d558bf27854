package com.obtavan.gamesdk.util;

import android.content.Context;

/**
 * 按名称取资源id (getIdentifier), 资源不存在时返回0
 */
public class ResourceUtil {

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getColorId(Context context, String name) {
		return getIdentifier(context, name, "color");
	}

	public static int getDimenId(Context context, String name) {
		return getIdentifier(context, name, "dimen");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getArrayId(Context context, String name) {
		return getIdentifier(context, name, "array");
	}

	public static int getRawId(Context context, String name) {
		return getIdentifier(context, name, "raw");
	}

	private static int getIdentifier(Context context, String name, String type) {
		if (context == null || name == null) {
			return 0;
		}
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
